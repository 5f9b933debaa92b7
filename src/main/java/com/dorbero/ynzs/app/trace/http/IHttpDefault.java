package com.dorbero.ynzs.app.trace.http;

public interface IHttpDefault {
    String getTopics(String userId, String device, String status);//获取讨论管理/平台专题信息接口
    String getTopicByTheme(String userId, String device, String status);//主题专题讨论
    String getExperts();//获取专家信息

    String getRecommendExpert();//推荐专家

    String getMarket(Integer categoryId, String type, String keyword, int page, Integer marketId, int beginId);//获取供应求购信息
    String getMarketGroup();//获取供应求购分类
    String getMarketByMember(Integer type, Integer memberId, int lBeginId, String lToken);//获取会员下的供应求购

    String subMarket(int memberId, int marketId, String typeId, String title, String linkMan, String quantity, String price, String unit, String phone, String address, String images, String description);//提交供应求购
    String subSearch(String categoryId, String keyword, Integer page);//提交搜索
    String subService(String id);//提交专家服务咨询信息

    String getLivingTalks(Integer mnId, int beginId); //获取农事交流 主题
    String getLivingTalks(String id, Integer mnId, int rows);//获取会员发布的农事交流
    String subLivingTalk(String id, String mnId, String title, String content, String images);//提交农事交流主题
    String getTalkReplys(String id, Integer mnId, int rBeginId);//获取农事交流回复
    String subTalkReply(String id, String mnId, String reId, String retext);//提交农事交流回复

    String getServiceCategory();//获取专家服务咨询分类

    String getTechnologyCategory();
    String getTechnologymaterials(String categoryId, String mbbId, Integer mbbType, int mbbBeginId);

    /**
     * 获取新闻分类
     */
    String getNewsCategory();

    /**
     * 获取公司产品数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyProduct(String companyId, String companyToken, String jsonData);

    /**
     * 提交意见反馈
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String subFeedBack(String companyId, String companyToken, String jsonData);

    String getMyCollections(String companyId, String companyToken, String jsonData);

    String delMyCollections(String companyId, String companyToken, String jsonData);


    /**
     * 获取短信验证码
     *
     * @param sender
     * @param pageName
     */
    String getSmsCode(String sender, String pageName);

    /**
     * 发送短信验证码
     *
     * @param jsonData
     * @param smsCode
     */
    String sendSmsCode(String jsonData, String smsCode);

    /**
     * 根据categoryId 获取新闻
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getNews(String companyId, String companyToken, String jsonData);

    /**
     * 获取新版本
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getNewVersion(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 批次 数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyBatch(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 批次 基础数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyBatchSupport(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 生产记录 或生产记录 提交的对应信息
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyBatchProcess(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 地区 数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyArea(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 基地 数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyPlant(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 销售 数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanySales(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 销售 对应的其他数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanySalesSupport(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 产品code申请
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyProductCodeApply(String companyId, String companyToken, String jsonData);

    /**
     * 提交公司 批次 数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String subCompanyBatch(String companyId, String companyToken, String jsonData);

    /**
     * 添加 生产记录 或生产记录 提交的对应信息
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String subCompanyBatchProcess(String companyId, String companyToken, String jsonData);

    /**
     * 提交公司 地区 管理记录数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String subCompanyAreaManageRecord(String companyId, String companyToken, String jsonData);

    /**
     * 添加 产品识别码获取
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String subCompanyProductCodeApply(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 地区 管理记录数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyAreaManageRecord(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 地理 地块 数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyAreaPlots(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 地块下的农户
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyFarmerArea(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 地理权限管理 support基础数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyAreaManageSupport(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 基地 support基础数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyPlantSupport(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 生产基地 管理记录数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyPlantManageRecord(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 基地 管理support 数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyPlantManageSupport(String companyId, String companyToken, String jsonData);

    /**
     * 提交公司 基地 数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String subCompanyPlant(String companyId, String companyToken, String jsonData);

    /**
     * 提交公司 基地 管理记录数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String subCompanyPlantManageRecord(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 农户 管理权限基地数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyFarmerPlant(String companyId, String companyToken, String jsonData);

    /**
     * 获取农户授权的基地
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyFarmerPlantAuthor(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 农户 管理权限地区数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyFarmerAreaAuthor(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 采收记录数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyPlucks(String companyId, String companyToken, String jsonData);

    /**
     * 提交公司 采收记录数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String subCompanyPlucks(String companyId, String companyToken, String jsonData);

    /**
     * 提交公司 销售记录数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String subCompanySales(String companyId, String companyToken, String jsonData);

    /**
     * 提交公司 农户 注册
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String registerFarmer(String companyId, String companyToken, String jsonData);

    /**
     * 根据手机号获取名称
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getFarmerByPhone(String companyId, String companyToken, String jsonData);

    /**
     * 简单发送短信
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String sendSms(String companyId, String companyToken, String jsonData);

    /**
     * 获取物料采收车基础数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getMaterialPlucksSupport(String companyId, String companyToken, String jsonData);

    /**
     * 提交物料采收车记录數據
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String putMaterialPlucks(String companyId, String companyToken, String jsonData);

    /**
     * 查询物料采收车记录数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getMaterialPlucks(String companyId, String companyToken, String jsonData);

    /**
     * 提交生产工单
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     */
    String subWorkOrder(String companyId, String companyToken, String jsonData);

    /**
     * 提交采购记录
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String putMaterialPurchase(String companyId, String companyToken, String jsonData);

    /**
     * 获取采购记录
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getMaterialPurchase(String companyId, String companyToken, String jsonData);

    /**
     * 提交投入品记录
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String putCompanyConsumes(String companyId, String companyToken, String jsonData);

    /**
     * 获取投入品记录
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyConsumes(String companyId, String companyToken, String jsonData);

    /**
     * 获取投入品分类 基础信息
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getConsumeBase(String companyId, String companyToken, String jsonData);

    /**
     * 获取物料投入品分类信息
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getConsumeMaterial(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司产品统计
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyProductStock(String companyId, String companyToken, String jsonData);

    /**
     * 获取工单
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     */
    String getWorkOrder(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司仓库
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyHouse(String companyId, String companyToken, String jsonData);

    /**
     * 提交仓库
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String subCompanyHouse(String companyId, String companyToken, String jsonData);

    /**
     * 获取仓库 产品统计
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyHouseProductStock(String companyId, String companyToken, String jsonData);

    /**
     * 提交 仓库 出入库记录
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String putCompanyHouseStock(String companyId, String companyToken, String jsonData);

    /**
     * 获取 仓库 出入库 统计
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyHouseStocks(String companyId, String companyToken, String jsonData);

    /**
     * 获取 公司logo
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompany(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 扫码记录
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getCompanyScanData(String companyId, String companyToken, String jsonData);

    /**
     * 获取公司 首页数据
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String getKZTData(String companyId, String companyToken, String jsonData);


    /**
     * 登录公司
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String loginCompany(String companyId, String companyToken, String jsonData);

    /**
     * 登录农户
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String loginFarmer(String companyId, String companyToken, String jsonData);

    /**
     * 农户密码修改
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     * @return
     */
    String updateFarmerPwd(String companyId, String companyToken, String jsonData);

    String updateAccountInfo(String companyId, String companyToken, String jsonData);

    /**
     * 提交聊天内容
     *
     * @param companyId
     * @param companyToken
     * @param jsonData
     */
    String subChat(String companyId, String companyToken, String jsonData);
    /**
     * 农事交流点击浏览/主题/讨论
     *
     * @return
     * @param id  主题id
     */
    String readOrPraise(String id,Integer mnId, String userId);

    /**
     * 更改某个技术 的分类
     *
     * @param mbbLastModerator
     * @param techId
     * @return
     */
    String updateMemberTechnologyCategory(String mbbLastModerator, String techId);
}
