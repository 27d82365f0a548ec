/*
 * Holds one nullable Finance value, which stays null until assigned.
 */
package com.cynolia.goapp.net.response

class FinanceMessageData{

    var financeMap:Finance?=null
}
