/*
 * Holds four invoice fields as mutable, non-null strings. All four must be given when it is
 * constructed.
 */
package com.cynolia.goapp.constant

class InvoiceEvent {
    var isInvoice:String
    var openInvoiceMode:String
    var invoiceType:String
    var invoiceUserMailbox:String //如果是专用就传一个String.Empty过来

    /**
     * Each argument is stored exactly as given. Nothing is checked or trimmed.
     */
    constructor(isInvoice:String,openInvoiceMode:String,invoiceType:String,invoiceUserMailbox:String) {
        this.isInvoice=isInvoice
        this.openInvoiceMode=openInvoiceMode
        this.invoiceType=invoiceType
        this.invoiceUserMailbox=invoiceUserMailbox
    }
}
