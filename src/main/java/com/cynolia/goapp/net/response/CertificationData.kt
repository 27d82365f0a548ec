/*
 * Holds five licence entries that start as null; their setters are private, so outside code can
 * read them but not assign them.
 */
package com.cynolia.goapp.net.response

class CertificationData {
    var incrementLicense:CertificationItem? = null //三证合一 社会统一体检代码
        private set
    var businessLicense:CertificationItem? = null //营业执照
        private set
    var registerCertificate:CertificationItem? = null //三类医疗器械经营许可证/备案许可证
        private set
    var serviceCertificate:CertificationItem? = null //医疗器械经营备案许可证/经营许可证
        private set
    var medicalLicense:CertificationItem? = null //执业执照
        private set
}
