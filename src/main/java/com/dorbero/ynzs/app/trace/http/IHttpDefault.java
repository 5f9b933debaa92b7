package com.dorbero.ynzs.app.trace.http;

/**
 * Every method returns the response as a raw String, so parsing and error detection fall to the
 * caller. Most methods take the same (encrypt, timestamp, nonce) triple, so for those the
 * operation is chosen only by the method called, never by the argument shape.
 */
public interface IHttpDefault {
    String getTopics(String encrypt, String timestamp, String nonce);//获取讨论管理/平台专题信息接口
    String getTopicByTheme(String encrypt, String timestamp, String nonce);//主题专题讨论
    /**
     * Takes no arguments, so callers cannot narrow or page the result. Any filtering happens after
     * the String comes back. The same holds for getRecommendExpert, getMarketGroup,
     * getServiceCategory and getTechnologyCategory.
     */
    String getExperts();//获取专家信息

    String getRecommendExpert();//推荐专家

    /**
     * type and cur are Integer and may be passed as null, while time and maxsize are primitive int
     * and always need a concrete value. Unboxing a null into these slots at a call site throws
     * NullPointerException.
     */
    String getMarket(Integer type, String name, String area, int time, Integer cur, int maxsize);//获取供应求购信息
    String getMarketGroup();//获取供应求购分类
    /**
     * Same nullable Integer cur with a primitive maxsize as getMarket. member is the extra filter
     * that limits results to one member's entries.
     */
    String getMarketByMember(Integer type, Integer cur, int maxsize, String member);//获取会员下的供应求购

    /**
     * Here type and status are primitive int, unlike the nullable Integer type in getMarket, so a
     * missing value cannot be expressed. amount and price are Strings, so callers format the
     * numbers before calling.
     */
    String subMarket(int type, int status, String area, String address, String subTime, String endTime, String telphone, String content, String amount, String species, String price, String member);//提交供应求购
    /**
     * type is a String here, not an Integer as in getMarket and getMarketByMember. A numeric type
     * value has to be converted to text before the call.
     */
    String subSearch(String type, String key, Integer cur);//提交搜索
    String subService(String serial);//提交专家服务咨询信息

    /**
     * This overload and the member overload below differ in arity, two parameters against three. A
     * call like getLivingTalks(null, 1, 10) therefore resolves to the member version without
     * ambiguity.
     */
    String getLivingTalks(Integer cur, int maxsize); //获取农事交流 主题
    /**
     * Removing the two-argument overload would not make existing three-argument calls ambiguous,
     * because resolution here depends on the number of arguments.
     */
    String getLivingTalks(String member, Integer cur, int maxsize);//获取会员发布的农事交流
    /**
     * subTime is passed as a String, so the time format is fixed by the caller, not by this
     * interface. The same applies to subTalkReply and to subTime and endTime in subMarket.
     */
    String subLivingTalk(String content, String pics, String device, String subTime, String member);//提交农事交流主题
    /**
     * Paging follows the same pattern as the other list calls: a nullable Integer cur and a
     * required int maxsize.
     */
    String getTalkReplys(String talk, Integer cur, int maxsize);//获取农事交流回复
    String subTalkReply(String talk, String reply, String subTime, String member);//提交农事交流回复

    String getServiceCategory();//获取专家服务咨询分类

    String getTechnologyCategory();
    /**
     * cur may be null while maxsize must always be supplied, as in the other paged methods.
     */
    String getTechnologymaterials(String crops, String service, Integer cur, int maxsize);

    /**
     * 获取新闻分类
     */
    String getNewsCategory();

    /**
     * 获取公司产品数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyProduct(String encrypt, String timestamp, String nonce);

    /**
     * 提交意见反馈
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String subFeedBack(String encrypt, String timestamp, String nonce);

    /**
     * The only inputs are the encrypt, timestamp and nonce strings, so any member or paging
     * selection must travel inside them.
     */
    String getMyCollections(String encrypt, String timestamp, String nonce);

    /**
     * There is no separate id parameter, so what gets deleted can only be identified through the
     * encrypt, timestamp and nonce strings. A caller that passes the same triple used for
     * getMyCollections is still calling a different operation.
     */
    String delMyCollections(String encrypt, String timestamp, String nonce);


    /**
     * 获取短信验证码
     *
     * @param key
     * @param phone
     */
    String getSmsCode(String key, String phone);

    /**
     * 发送短信验证码
     *
     * @param key
     * @param phone
     */
    String sendSmsCode(String key, String phone);

    /**
     * 根据categoryId 获取新闻
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getNews(String encrypt, String timestamp, String nonce);

    /**
     * 获取新版本
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getNewVersion(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 批次 数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyBatch(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 批次 基础数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyBatchSupport(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 生产记录 或生产记录 提交的对应信息
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyBatchProcess(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 地区 数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyArea(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 基地 数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyPlant(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 销售 数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanySales(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 销售 对应的其他数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanySalesSupport(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 产品code申请
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyProductCodeApply(String encrypt, String timestamp, String nonce);

    /**
     * 提交公司 批次 数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String subCompanyBatch(String encrypt, String timestamp, String nonce);

    /**
     * 添加 生产记录 或生产记录 提交的对应信息
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String subCompanyBatchProcess(String encrypt, String timestamp, String nonce);

    /**
     * 提交公司 地区 管理记录数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String subCompanyAreaManageRecord(String encrypt, String timestamp, String nonce);

    /**
     * 添加 产品识别码获取
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String subCompanyProductCodeApply(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 地区 管理记录数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyAreaManageRecord(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 地理 地块 数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyAreaPlots(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 地块下的农户
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyFarmerArea(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 地理权限管理 support基础数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyAreaManageSupport(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 基地 support基础数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyPlantSupport(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 生产基地 管理记录数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyPlantManageRecord(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 基地 管理support 数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyPlantManageSupport(String encrypt, String timestamp, String nonce);

    /**
     * 提交公司 基地 数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String subCompanyPlant(String encrypt, String timestamp, String nonce);

    /**
     * 提交公司 基地 管理记录数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String subCompanyPlantManageRecord(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 农户 管理权限基地数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyFarmerPlant(String encrypt, String timestamp, String nonce);

    /**
     * 获取农户授权的基地
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyFarmerPlantAuthor(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 农户 管理权限地区数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyFarmerAreaAuthor(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 采收记录数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyPlucks(String encrypt, String timestamp, String nonce);

    /**
     * 提交公司 采收记录数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String subCompanyPlucks(String encrypt, String timestamp, String nonce);

    /**
     * 提交公司 销售记录数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String subCompanySales(String encrypt, String timestamp, String nonce);

    /**
     * 提交公司 农户 注册
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String registerFarmer(String encrypt, String timestamp, String nonce);

    /**
     * 根据手机号获取名称
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getFarmerByPhone(String encrypt, String timestamp, String nonce);

    /**
     * 简单发送短信
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String sendSms(String encrypt, String timestamp, String nonce);

    /**
     * 获取物料采收车基础数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getMaterialPlucksSupport(String encrypt, String timestamp, String nonce);

    /**
     * 提交物料采收车记录數據
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String putMaterialPlucks(String encrypt, String timestamp, String nonce);

    /**
     * 查询物料采收车记录数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getMaterialPlucks(String encrypt, String timestamp, String nonce);

    /**
     * 提交生产工单
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     */
    String subWorkOrder(String encrypt, String timestamp, String nonce);

    /**
     * 提交采购记录
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String putMaterialPurchase(String encrypt, String timestamp, String nonce);

    /**
     * 获取采购记录
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getMaterialPurchase(String encrypt, String timestamp, String nonce);

    /**
     * 提交投入品记录
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String putCompanyConsumes(String encrypt, String timestamp, String nonce);

    /**
     * 获取投入品记录
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyConsumes(String encrypt, String timestamp, String nonce);

    /**
     * 获取投入品分类 基础信息
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getConsumeBase(String encrypt, String timestamp, String nonce);

    /**
     * 获取物料投入品分类信息
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getConsumeMaterial(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司产品统计
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyProductStock(String encrypt, String timestamp, String nonce);

    /**
     * 获取工单
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     */
    String getWorkOrder(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司仓库
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyHouse(String encrypt, String timestamp, String nonce);

    /**
     * 提交仓库
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String subCompanyHouse(String encrypt, String timestamp, String nonce);

    /**
     * 获取仓库 产品统计
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyHouseProductStock(String encrypt, String timestamp, String nonce);

    /**
     * 提交 仓库 出入库记录
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String putCompanyHouseStock(String encrypt, String timestamp, String nonce);

    /**
     * 获取 仓库 出入库 统计
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyHouseStocks(String encrypt, String timestamp, String nonce);

    /**
     * 获取 公司logo
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompany(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 扫码记录
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getCompanyScanData(String encrypt, String timestamp, String nonce);

    /**
     * 获取公司 首页数据
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String getKZTData(String encrypt, String timestamp, String nonce);


    /**
     * 登录公司
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String loginCompany(String encrypt, String timestamp, String nonce);

    /**
     * 登录农户
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String loginFarmer(String encrypt, String timestamp, String nonce);

    /**
     * 农户密码修改
     *
     * @param encrypt
     * @param timestamp
     * @param nonce
     * @return
     */
    String updateFarmerPwd(String encrypt, String timestamp, String nonce);

    /**
     * Same triple signature as the login and password methods. The account fields to change can
     * only reach an implementation through these three strings.
     */
    String updateAccountInfo(String encrypt, String timestamp, String nonce);

    /**
     * 提交聊天内容
     *
     * @param from
     * @param to
     * @param content
     */
    String subChat(String from, String to, String content);
    /**
     * 农事交流点击浏览/主题/讨论
     *
     * @return
     * @param type  主题id
     */
    String readOrPraise(String type, Integer readOrPraise, String serial);

    /**
     * 更改某个技术 的分类
     *
     * @param member
     * @param crops
     * @return
     */
    String updateMemberTechnologyCategory(String member, String crops);
}
