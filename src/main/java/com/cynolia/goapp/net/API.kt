package com.cynolia.goapp.net

import com.rallanor.BaseResponse
import com.cynolia.goapp.net.response.AccountInfoResponse
import com.cynolia.goapp.net.response.AccountMessageResponse
import com.cynolia.goapp.net.response.AddToCartResponse
import com.cynolia.goapp.net.response.AddressListResponse
import com.cynolia.goapp.net.response.AddressSingleResponse
import com.cynolia.goapp.net.response.AfterSaleMsgResponse
import com.cynolia.goapp.net.response.AliPayResponse
import com.cynolia.goapp.net.response.AppAdResponse
import com.cynolia.goapp.net.response.CaptchaCodeResponse
import com.cynolia.goapp.net.response.CartCouponListResponse
import com.cynolia.goapp.net.response.CartListResponse
import com.cynolia.goapp.net.response.CartNumResponse
import com.cynolia.goapp.net.response.CategoryNavigationResponse
import com.cynolia.goapp.net.response.CertificationDataResponse
import com.cynolia.goapp.net.response.CheckAppVersionResponse
import com.cynolia.goapp.net.response.CheckCompanyNameResponse
import com.cynolia.goapp.net.response.CheckPayResponse
import com.cynolia.goapp.net.response.CheckPendPayInfoResponse
import com.cynolia.goapp.net.response.CompanyInfoSubmitResponse
import com.cynolia.goapp.net.response.CompanyMessageResponse
import com.cynolia.goapp.net.response.CompanyNameUniqueResponse
import com.cynolia.goapp.net.response.CompanyTypeResponse
import com.cynolia.goapp.net.response.ConfigResponse
import com.cynolia.goapp.net.response.ConfirmOrderResponse
import com.cynolia.goapp.net.response.CouponListResponse
import com.cynolia.goapp.net.response.FinanceMessageResponse
import com.cynolia.goapp.net.response.FlushSaleResponse
import com.cynolia.goapp.net.response.FormTokenResponse
import com.cynolia.goapp.net.response.GetSmsVdidResponse
import com.cynolia.goapp.net.response.GoodsDetailResponse
import com.cynolia.goapp.net.response.GoodsFilterResponse
import com.cynolia.goapp.net.response.GoodsHistoryResponse
import com.cynolia.goapp.net.response.GoodsListResponse
import com.cynolia.goapp.net.response.GoodsQueryCouponResponse
import com.cynolia.goapp.net.response.HomeCategoryResponse
import com.cynolia.goapp.net.response.HomeFloorResponse
import com.cynolia.goapp.net.response.HonorInfoResponse
import com.cynolia.goapp.net.response.HonorPhotoResponse
import com.cynolia.goapp.net.response.InquiryResponse
import com.cynolia.goapp.net.response.LoadSkuNoResponse
import com.cynolia.goapp.net.response.LoginResponse
import com.cynolia.goapp.net.response.LogoutResponse
import com.cynolia.goapp.net.response.ManifestListResponse
import com.cynolia.goapp.net.response.MessageListResponse
import com.cynolia.goapp.net.response.MessageTypeResponse
import com.cynolia.goapp.net.response.MessageUnreadCountResponse
import com.cynolia.goapp.net.response.OfflineInfoResponse
import com.cynolia.goapp.net.response.OrderContractResponse
import com.cynolia.goapp.net.response.OrderCouponUseResponse
import com.cynolia.goapp.net.response.OrderCreateResponse
import com.cynolia.goapp.net.response.OrderDetailResponse
import com.cynolia.goapp.net.response.OrderExpressInfoResponse
import com.cynolia.goapp.net.response.OrderInvoiceInfoResponse
import com.cynolia.goapp.net.response.OrderListResponse
import com.cynolia.goapp.net.response.OrderPointCreateResponse
import com.cynolia.goapp.net.response.OrderSubmitCouponResponse
import com.cynolia.goapp.net.response.PartnerCashOutPageResponse
import com.cynolia.goapp.net.response.PartnerCashOutResponse
import com.cynolia.goapp.net.response.PartnerCommissionListResponse
import com.cynolia.goapp.net.response.PartnerCommissionTaskListResponse
import com.cynolia.goapp.net.response.PartnerCustomerListResponse
import com.cynolia.goapp.net.response.PartnerHomeResponse
import com.cynolia.goapp.net.response.PartnerInviteCodeResponse
import com.cynolia.goapp.net.response.PartnerInviteDetailsListResponse
import com.cynolia.goapp.net.response.PartnerTraderCommissionListResponse
import com.cynolia.goapp.net.response.PartnerWithdrawListResponse
import com.cynolia.goapp.net.response.PointsConfirmOrderResponse
import com.cynolia.goapp.net.response.RegionListResponse
import com.cynolia.goapp.net.response.RegisterCouponResponse
import com.cynolia.goapp.net.response.SearchGoodNUmResponse
import com.cynolia.goapp.net.response.SearchMatchResponse
import com.cynolia.goapp.net.response.SearchRecommendResponse
import com.cynolia.goapp.net.response.ShareInfoResponse
import com.cynolia.goapp.net.response.SmsCodeResponse
import com.cynolia.goapp.net.response.SpecialInvoiceHistoryResponse
import com.cynolia.goapp.net.response.UploadPhotoResponse
import com.cynolia.goapp.net.response.UserMessageResponse
import com.cynolia.goapp.net.response.WXPayResponse

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * 接口管理
 */

interface API {
    //配置项
    @POST("/sys/config.do")
    fun config(@Body body: RequestBody) : Call<ConfigResponse>

    //首页数据
    @GET("category/mobile/page")
    fun getHomeData(@QueryMap params: HashMap<String, String>) : Call<HomeFloorResponse>

    //首页标题
    @GET("category/getFloor")
    fun getHomeList(@QueryMap params: HashMap<String, String>) : Call<HomeCategoryResponse>

    //分类导航数据
    @GET("category/categories")
    fun getCategory(@QueryMap params: HashMap<String, String>) : Call<CategoryNavigationResponse>

    //开屏广告
    @POST("advertising/getAdvertisement")
    fun getAd(@Body body: RequestBody) : Call<AppAdResponse>

    //底部banner广告
    @POST("advertising/getAdvertisementList")
    fun getOPAd(@Body body: RequestBody) : Call<AppAdResponse>

    /* 登录注册模块 */
    //登录（密码）
    @POST("signInOrUp/pwdLogin")
    fun psdLogin(@Body body: RequestBody, @Header("pageFrom") pageFrom: String?) : Call<LoginResponse>

    //登录（短信验证码）
    @POST("signInOrUp/checkCode")
    fun checkVerifyCode(@Body body: RequestBody, @Header("pageFrom") pageFrom: String?) : Call<LoginResponse>

    //注册
    @POST("signInOrUp/signUp")
    fun loginRegister(@Body body: RequestBody) : Call<LoginResponse>

    //获取验证码
    @POST("signInOrUp/getCode")
    fun getSmsCode(@Body body: RequestBody) : Call<SmsCodeResponse>
    //获取验证码V3
    @POST("signInOrUp/getCodeV3")
    fun getSmsCodeV3(@Body body: RequestBody) : Call<SmsCodeResponse>

    //获取图形验证码
    @GET("signInOrUp/getCaptchaCodeApp")
    fun getCaptchaCode(@QueryMap params: HashMap<String, String?>) : Call<CaptchaCodeResponse>

    //忘记密码
    @POST("signInOrUp/getBackPwd")
    fun forgetPsd(@Body body: RequestBody) : Call<LoginResponse>

    //修改密码
    @POST("signInOrUp/editPwd")
    fun editPsd(@Body body: RequestBody) : Call<LoginResponse>

    //用户信息
    @GET("accountInfo")
    fun getAccountMsg() : Call<AccountMessageResponse>

    //个人信息
    @GET("personal")
    fun getUserMsg() : Call<UserMessageResponse>

    //收货地址
    @GET("address")
    fun getAddress() : Call<AddressListResponse>

    //单条收货地址
    @GET("address")
    fun getSingleAddress(@QueryMap params: HashMap<String, String?>) : Call<AddressSingleResponse>

    //编辑收货地址
    @PUT("address")
    fun editAddress(@Body body: RequestBody) : Call<BaseResponse>

    //添加收货地址
    @POST("address")
    fun addAddress(@Body body: RequestBody) : Call<BaseResponse>

    //获取城市数据下一级
    @GET("address/getRegionByParentId")
    fun requestAddressData(@Query("regionId") skuId : String?) : Call<RegionListResponse>

    //删除地址
    @FormUrlEncoded
    @POST("address/mobile")
    fun deleteAddress(@FieldMap params: HashMap<String, String?>) : Call<BaseResponse>

    //设置默认地址
    @FormUrlEncoded
    @POST("address/mobile/address")
    fun defaultAddress(@FieldMap params: HashMap<String, String?>) : Call<BaseResponse>

    //公司资料
    @GET("accountInfo/showCompanyInfo")
    fun getCompanyMsg(@Query("terminalType") terminalType : String) : Call<CompanyMessageResponse>

    //账期支付信息
    @GET("accountInfo/showPendingPaymentInfo")
    fun getPendingPaymentMsg() : Call<CheckPendPayInfoResponse>

    //提交账期支付信息
    @PUT("accountInfo/editPendingPaymentInfo")
    fun editPendingPaymentMsg(@Body body: RequestBody) : Call<BaseResponse>

    //公司类型
    @GET("accountInfo/companyType")
    fun getCompanyType() : Call<CompanyTypeResponse>

    //结算资料
    @GET("accountInfo/showFinanceInfo")
    fun getFinanceMsg() : Call<FinanceMessageResponse>

    //修改昵称
    @PUT("accountInfo/nickName")
    fun editNickName(@Query("nickName") nickName : String?) : Call<BaseResponse>

    //提交完善公司信息
    @PUT("accountInfo/editCompanyInfo")
    fun editCompanyMsg(@Body body: RequestBody) : Call<CompanyInfoSubmitResponse>

    //提交结算资料
    @PUT("accountInfo/editFinanceInfo")
    fun editFinanceMsg(@Body body: RequestBody) : Call<BaseResponse>

    //删除浏览历史
    @HTTP(method = "DELETE", path = "history", hasBody = true)
    fun deleteHistory(@Body body: RequestBody) : Call<BaseResponse>

    //校验公司名
    @GET("accountInfo/checkCompanyName")
    fun checkUniqueCompanyName(@Query("companyName") companyName : String?) : Call<CompanyNameUniqueResponse>

    //验证公司名称是否被注册
    @POST("accountInfo/checkCompanyName")
    fun checkCompanyName(@Body body: RequestBody) : Call<CheckCompanyNameResponse?>

    //上传图片
    @Multipart
    @POST("fileUpload/fileUploadImgForAndroid")
    fun uploadFile(
        @Part filePart : MultipartBody.Part
    ) : Call<UploadPhotoResponse>

    //资质缩略图列表
    @GET("qualification/getThumbnailsUrl")
    fun getHonorList() : Call<HonorInfoResponse>

    //荣誉资质图片
    @GET
    fun getHonorPhotoList(@Url url : String?) : Call<HonorPhotoResponse>

    //获取accountId
    @GET("accountInfo/account")
    fun getAccountInfo() : Call<AccountInfoResponse>

    //搜索推荐关键字
    @GET("goods/hotwords")
    fun searchRecommend() : Call<SearchRecommendResponse>

    //搜索联想关键词
    @GET("search/association")
    fun searchSuggest(@QueryMap params: HashMap<String, String>) : Call<SearchMatchResponse>

    //搜索结果商品列表
    @GET("search")
    fun searchGoods(@QueryMap params: HashMap<String, String>) : Call<GoodsListResponse>


    //商品详情
    @GET("goods/goods")
    fun getGoodsDetail(@QueryMap params: HashMap<String, String?>) : Call<GoodsDetailResponse>

    //浏览历史
    @GET("history")
    fun getHistory(@QueryMap params: HashMap<String, String>) : Call<GoodsHistoryResponse>

    //加入购物车
    @POST("shoppingCart")
    fun addToShopCart(@Body body: RequestBody) : Call<AddToCartResponse>

    //添加到历史记录
    @FormUrlEncoded
    @POST("goods/history")
    fun addToHistory(@Field("goodsId") goodsId : String?) : Call<BaseResponse>

    //添加购物车（列表页）
    @POST("shoppingCart/addShoppingCartGoods")
    fun addCartInSearchList(@Body body: RequestBody) : Call<AddToCartResponse>

    //修改是否选中
    @PUT("shoppingCart")
    fun modifyCartIsChecked(@Body body: RequestBody) : Call<BaseResponse>

    //修改购物车商品购买数量
    @PUT("shoppingCart/id")
    fun modifyCartNum(@Body body: RequestBody) : Call<BaseResponse>

    //获取购物车列表
    @GET("shoppingCart")
    fun getShopCartList(@QueryMap params: HashMap<String, String>,@Header("version") version:String) : Call<CartListResponse>

    //购物车商品数量
    @GET("shoppingCart/shoppingCartAccount")
    fun getCartNum() : Call<CartNumResponse>

    //删除购物车
    @HTTP(method = "DELETE", path = "shoppingCart", hasBody = true)
    fun deleteShopCart(@Body body: RequestBody) : Call<BaseResponse>

    //检测是否符合提交订单条件
    @POST("order/confirm")
    fun getOrderConfirm(@Body body: RequestBody) : Call<ConfirmOrderResponse>

    //获取优惠券列表
    @GET("coupon")
    fun getCouponList(@QueryMap params: HashMap<String, String?>) : Call<CouponListResponse>

    //领取优惠券
    @GET("coupon/receiveCoupon")
    fun receiveCoupon(@Query("couponId") couponId : Int?) : Call<BaseResponse>

    //获取购物车优惠券列表
    @POST("coupon/shoppingCarCoupons")
    fun getCartCouponList(@Body body: RequestBody) : Call<CartCouponListResponse>

    //获取订单提交优惠券列表
    @POST("coupon/getOrderCouponList")
    fun getOrderSubmitCouponList(@Body body: RequestBody) : Call<OrderSubmitCouponResponse>

    //表单提交token
    @GET("sys/formtoken")
    fun getFormToken() : Call<FormTokenResponse>

    //创建普通订单
    @POST("order")
    fun createOrder(@Body body: RequestBody) : Call<OrderCreateResponse>

    //创建积分订单
    @POST("/app/jfOrder/addOrder")
    fun createPointsOrder(@Body body: RequestBody) : Call<OrderPointCreateResponse>

    //变更订单优惠券
    @POST("order/changeCoupon")
    fun changeOrderCoupon(@Body body: RequestBody) : Call<OrderCouponUseResponse>

    //获取秒杀数据
    @GET("promotion/getPromotionLimit")
    fun getSecKillData() : Call<FlushSaleResponse>

    //获取我的订单列表数据
    @GET("order")
    fun getOrder(@QueryMap params: HashMap<String, String>) : Call<OrderListResponse>

    //商品列表筛选条件
    @GET("search/correlation")
    fun getGoodsListFilter(@QueryMap params: HashMap<String, String?>) : Call<GoodsFilterResponse>

    //合同
    @GET("order/downLoadContract")
    fun getOrderContract(@QueryMap params: HashMap<String, String?>) : Call<OrderContractResponse>

    //获取短信vdid
    @GET("vaj")
    fun getSmsVdid() : Call<GetSmsVdidResponse>

    //详情页固定获取skuNo
    @POST("/goods/getNewGoodsDetailSwitch")
    fun getGoodsSkuNo(@Body body: RequestBody) : Call<LoadSkuNoResponse>

    //查询订单支付状态
    @GET("order/orderpaystatus")
    fun getPayStatus(@QueryMap params: HashMap<String, String>) : Call<BaseResponse>

    //线下渠道支付信息
    @GET("order/payment/orderId")
    fun getOfflineInfo(@QueryMap params: HashMap<String, String?>) : Call<OfflineInfoResponse>

    //订单详情
    @GET("order/{orderId}")
    fun getOrderDetails(@Path(value = "orderId") orderId : String?, @Query("terminalType") terminalType : String,@Header("version") version:String) : Call<OrderDetailResponse>

    //售后进度消息
    @GET("order/after/showApplySaleAfterOrder")
    fun getAfterSaleMsg(@Query("orderId") orderId : String?) : Call<AfterSaleMsgResponse>

    //订单快递信息
    @POST("order/getExpressInfo")
    fun getExpress(@Body body: RequestBody,@Header("version") version:String) : Call<OrderExpressInfoResponse>

    //取消订单
    @PUT("order/cancel/orderId")
    fun cancelOrder(@Query("orderId") orderId : String?) : Call<BaseResponse>

    //获取订单优惠券使用情况
    @GET("order/getCouponListByOrderSku")
    fun getCouponByOrderSku(@QueryMap params: HashMap<String, String?>) : Call<GoodsQueryCouponResponse>

    //订单确认收货
    @POST("order/confirmOrder")
    fun receipt(@Body body: RequestBody) : Call<BaseResponse>

    //提交售后信息
    @HTTP(method = "POST", path = "order/after/applySaleAfterOrder", hasBody = true)
    fun submitAfterSaleMsg(@Query("modifyMobileFlag") modifyMobileFlag : String?, @Body body: RequestBody) : Call<BaseResponse>

    //提交询价
    @POST("/app/userCounsel/askAboutPrice")
    fun submitInquiryRequest(@Body body: RequestBody) : Call<BaseResponse>

    //获取询价商品信息
    @GET("/app/goods/getGoodsByGoodsId")
    fun fetchInquiryRequest(@QueryMap params: HashMap<String, String?>) : Call<InquiryResponse>

    //反馈
    @POST("/suggestion/submitSuggestion")
    fun feedback(@Body body: RequestBody) : Call<BaseResponse>

    //注销账号
    @POST("/signInOrUp/loginOff")
    fun logoff(@Body body: RequestBody) : Call<BaseResponse>

    //消息列表
    @FormUrlEncoded
    @POST("message")
    fun getMessageList(@FieldMap params: HashMap<String, String?>) : Call<MessageListResponse>

    //消息类型列表
    @GET("message")
    fun getMessageTypeList(@Query("terminalType") terminalType : String) : Call<MessageTypeResponse>

    //消息未读数量
    @FormUrlEncoded
    @POST("message/unreadCount")
    fun getMessageUnreadNum(
            @Field("terminalType") terminalType: String = "app"
    ): Call<MessageUnreadCountResponse>

    //消息已读状态提交
    @HTTP(method = "PUT", path = "message/message", hasBody = true)
    fun notifyMessageRead(@Body body: RequestBody) : Call<BaseResponse>

    //点击推送时调用相关接口
    @POST("/message/pushRecord")
    fun pushRecord(@Body body: RequestBody) : Call<BaseResponse>

    //退出登录
    @POST("signInOrUp/loginOut")
    fun logout(@Body body: RequestBody) : Call<LogoutResponse>

    //支付宝支付
    @GET("alipay/appPay")
    fun getAliPay(@QueryMap params: HashMap<String, String?>) : Call<AliPayResponse>

    //微信支付
    @GET("wxpay/appPay")
    fun getWXPay(@QueryMap params: HashMap<String, String?>) : Call<WXPayResponse>

    //下载合同资质
    @POST("order/downloadQualificationForMobile")
    fun downloadQualificationForMobile(@Body body: RequestBody) : Call<BaseResponse>

    //是否开票下载合同资质
    @POST("order/checkDownloadQualification")
    fun checkDownloadQualification(@Body body: RequestBody) : Call<BaseResponse>

    //支付完成后调用
    @POST("order/activityOrderPay")
    fun checkPay(@Body body: RequestBody) : Call<CheckPayResponse>

    //查询历史专票
    @POST("order/haveSpecialInvoiceHistory")
    fun getSpecialInvoiceHistory(@Body body: RequestBody) : Call<SpecialInvoiceHistoryResponse>

    //申请开票
    @PUT("order/applyForInvoice")
    fun applyForInvoice(@Body body: RequestBody) : Call<BaseResponse>

    //订单发票信息
    @GET("order/getInvoiceInfo")
    fun queryInvoiceInfo(@Query("orderId") orderId : String?) : Call<OrderInvoiceInfoResponse>

    //提交个推Cid
    @POST("signInOrUp/updatePushRelateInfo")
    fun updatePushRelateInfo(@Body body: RequestBody) : Call<BaseResponse>

    //删除个推所有别名
    @POST("signInOrUp/deletePushRelateInfo")
    fun deletePushRelateInfo(@Body body: RequestBody) : Call<BaseResponse>

    //新购物车添加
    @POST("using/addListOrBean")
    fun addManifest(@QueryMap params: HashMap<String, String?>) : Call<BaseResponse>

    //新购物车展示
    @GET("using/showList")
    fun getManifestList() : Call<ManifestListResponse>

    //新购物车更新是否选择
    @POST("using/modIsCheckedListOrBean")
    fun modifyManifest(@Body body: RequestBody) : Call<BaseResponse>

    //新购物车删除
    @FormUrlEncoded
    @POST("using/deleteListOrBean")
    fun delManifest(@Field("skuIds") skuIds : String?) : Call<BaseResponse>

    //搜索结果总数
    @GET("/search/getNewFilterSearchCount")
    fun getSearchGoodsNum(@QueryMap params: HashMap<String, String>) : Call<SearchGoodNUmResponse>

    //查询新人券
    @GET("coupon/getRegisterCoupon")
    fun newCoupon() : Call<RegisterCouponResponse>

    //检查版本更新
    @GET("version/versionManage")
    fun checkVersion() : Call<CheckAppVersionResponse>

    //积分订单确认
    @POST("app/jfOrder/confirmJfOrder")
    fun getPointsOrderConfirm(@Body body: RequestBody) : Call<PointsConfirmOrderResponse>

    //分享商品
    @GET("share/getSkuDetailShare")
    fun shareGoods(@Query("skuId") skuId : String?) : Call<ShareInfoResponse>


    //资质文档数据
    @POST("/index/document")
    fun getCertificationData(@Body body: RequestBody) : Call<CertificationDataResponse>

    /* 合伙人模块 */
    //合伙人首页
    @POST("partner/detail")
    fun getPartnerHome(@Body body: RequestBody) : Call<PartnerHomeResponse>

    //合伙人邀请码
    @POST("partner/invitationCode")
    fun getPartnerInviteCode(@Body body: RequestBody) : Call<PartnerInviteCodeResponse>

    //合伙人佣金明细
    @POST("partner/partnerDetailsList")
    fun getPartnerCommissionList(@Body body: RequestBody) : Call<PartnerCommissionListResponse>

    //客户佣金明细
    @POST("partner/commissionDetailsList")
    fun getPartnerTraderCommissionList(@Body body: RequestBody) : Call<PartnerTraderCommissionListResponse>

    //佣金任务列表
    @POST("partner/commissionTaskList")
    fun getCommissionTaskList(@Body body: RequestBody) : Call<PartnerCommissionTaskListResponse>

    //客户列表
    @POST("partner/customerList")
    fun getCustomerList(@Body body: RequestBody) : Call<PartnerCustomerListResponse>

    //邀请明细列表
    @POST("partner/inviteDetailsList")
    fun getInviteDetailsList(@Body body: RequestBody) : Call<PartnerInviteDetailsListResponse>

    //提现页面信息
    @POST("partner/intoCashOut")
    fun getPartnerCashOutPage(@Body body: RequestBody) : Call<PartnerCashOutPageResponse>

    //提现
    @POST("partner/cashOut")
    fun getPartnerCashOut(@Body body: RequestBody) : Call<PartnerCashOutResponse>

    //提现记录
    @POST("partner/withdrawList")
    fun getPartnerWithdrawList(@Body body: RequestBody) : Call<PartnerWithdrawListResponse>

}
