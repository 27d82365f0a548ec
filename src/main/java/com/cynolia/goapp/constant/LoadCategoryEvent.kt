/*
 * Wraps one mutable id string, nextId, which must be supplied at construction.
 */
package com.cynolia.goapp.constant

/**
 * 首页分类到商品列表页 label 需要4级
 */
class LoadCategoryEvent {
    var nextId:String
    constructor(nextId:String) {
        this.nextId=nextId
    }
}
