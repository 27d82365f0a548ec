/*
 * Declares an empty marker interface that goods-list filter types can implement.
 */
package com.cynolia.goapp.model.goodslist.filter

interface GoodsListFilterType
