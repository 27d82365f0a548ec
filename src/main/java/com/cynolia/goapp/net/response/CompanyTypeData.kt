/*
 * Holds a nullable ArrayList of CompanyType, which may also be empty.
 */
package com.cynolia.goapp.net.response

import java.util.ArrayList

class CompanyTypeData {

    var companyType: ArrayList<CompanyType>? = null

}
