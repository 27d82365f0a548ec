/*
 * Holds the partner commission task list; the list itself may be null.
 */
package com.cynolia.goapp.net.response

import java.util.ArrayList

data class PartnerCommissionTaskListData(var taskDataList:ArrayList<PartnerCommissionTaskItem>?)
