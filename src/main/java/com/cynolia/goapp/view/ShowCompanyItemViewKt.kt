/*
 * Certificate type codes, compared as strings with AccountCertificate.certificateType when
 * ShowCompanyItemView chooses its title.
 */
@file:JvmName("ShowCompanyItemViewKt")

package com.cynolia.goapp.view

/* 资质证书类型编码 */
const val BUSINESS_LICENSE = "139"

const val ORGANIZATION_CODE_CERTIFICATE = "140"

const val TAX_REGISTRATION_CERTIFICATE = "141"
const val MEDICAL_INSTITUTION = "142"

const val CHINESE_MEDICINE_CLINIC_FILING = "150"
const val ANIMAL_DIAGNOSIS_AND_TREATMENT_LICENSE = "151"
const val OTHER_CERTIFICATE = "152"
