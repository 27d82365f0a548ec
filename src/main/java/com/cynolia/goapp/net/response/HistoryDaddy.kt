/*
 * Marker interface with no members; GoodsHistory implements it alongside CartDaddy.
 */
package com.cynolia.goapp.net.response

interface HistoryDaddy
