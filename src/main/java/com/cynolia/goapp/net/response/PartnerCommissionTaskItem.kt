package com.cynolia.goapp.net.response

/**
 * Numeric codes stay as nullable Int, so an absent flag or type is distinct from 0.
 */
class PartnerCommissionTaskItem {
    /**
    desc	string	任务描述	true
    type	int	奖励任务类型id	true
    flag	int	标记是否完成（0未完成，1完成）	true
    taskName	string	任务名称	true
    // 引入任务
    invitedDesc	string	引入任务描述	true
    invitedTaskDesc	string	引入任务规则描述	true
     */
    var desc:String?=null
    var type:Int?=null
    var flag:Int?=null//0进行中1已完成
    var taskName:String?=null
    /**
     * The two invited text fields apply only when this is 1.
     */
    var invitedTask:Int?=null//是否引入任务 0无 1有
    var invitedDesc:String?=null//引入任务描述 如：邀请同事加入管家
    var invitedTaskDesc:String?=null//引入任务规则描述 如：成功邀请下级审核通过+100
}
