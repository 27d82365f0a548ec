/*
 * Declares SearchParams, a class with no members or behavior.
 */
package com.cynolia.goapp.ui.search_new

class SearchParams
