/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package com.cynolia.goapp.net.response

interface CartDaddy
