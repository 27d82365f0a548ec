/*
 * Carries two mutable nullable strings: status and loginStatus.
 */
package com.cynolia.goapp.constant

class CompanyAuthStatusEvent(var status: String?,var loginStatus:String?)
