/*
 * Declares SubCategoryPopWindow, a class with no members or constructor parameters.
 */
package com.cynolia.goapp.ui.search

class SubCategoryPopWindow
