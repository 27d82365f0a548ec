/*
 * Has no members, so only its type carries any meaning.
 */
package com.cynolia.goapp.constant

class LogoutSuccessEvent
