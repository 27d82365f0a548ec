/*
 * Empty class: declares no properties, so it carries no data.
 */
package com.cynolia.goapp.net.response

class PartnerCashOutData
