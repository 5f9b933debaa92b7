package com.dorbero.ynzs.app.trace.http;

import com.dorbero.ynzs.app.trace.task.BasicTaskHelper;

/**
 * One request to the API server: the task type picks the IHttpDefault call, the service URL where it
 * goes, and doTask's parameters are the (encrypt, timestamp, nonce) that the call posts.
 */
public class HttpTaskHelperImpl extends BasicTaskHelper {
	private int taskType;
	private String soap_serviceURL;
	private Object result;

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public String getSoap_serviceURL() {
		return soap_serviceURL;
	}

	public void setSoap_serviceURL(String soap_serviceURL) {
		this.soap_serviceURL = soap_serviceURL;
	}

	@Override
	public Boolean doTask(Object... params) {
		String encrypt = String.valueOf(params[0]);
		String timestamp = String.valueOf(params[1]);
		String nonce = String.valueOf(params[2]);
		IHttpDefault http = HttpDefaultImpl.getInstance(soap_serviceURL);
		switch (taskType) {
			case Constants.TYPE_GET_TOPIC:
				result = http.getTopics(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_THEME_TOPIC:
				result = http.getTopicByTheme(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_NEWS:
				result = http.getNews(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_VERSION:
				result = http.getNewVersion(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_SUB_FEED_BACK:
				result = http.subFeedBack(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_MY_COLLECTION:
				result = http.getMyCollections(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_DEL_MY_COLLECTION:
				result = http.delMyCollections(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_COMPANY_HOUSE:
				result = http.getCompanyHouse(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_PUT_COMPANY_HOUSE:
				result = http.subCompanyHouse(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_COMPANY_PRODUCT:
				result = http.getCompanyProduct(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_COMPANY_BATCH:
				result = http.getCompanyBatch(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_COMPANY_BATCH_SUPPORT:
				result = http.getCompanyBatchSupport(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_SUB_COMPANY_BATCH:
				result = http.subCompanyBatch(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_BATCH_PROCESS:
				result = http.getCompanyBatchProcess(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_SUB_COMPANY_BATCH_PROCESS:
				result = http.subCompanyBatchProcess(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_AREA:
				result = http.getCompanyArea(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_AREA_ACTION_SUPPORT:
				result = http.getCompanyAreaManageSupport(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_PUT_COMPANY_AREA_MANAGE_RECORD:
				result = http.subCompanyAreaManageRecord(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_AREA_MANAGE_RECORD:
				result = http.getCompanyAreaManageRecord(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_AREA_PLOTS:
				result = http.getCompanyAreaPlots(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_FARMER_AREA:
				result = http.getCompanyFarmerArea(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_FARMER_AREA_AUTHOR:
				result = http.getCompanyFarmerAreaAuthor(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_FARMER_PLANT_AUTHOR:
				result = http.getCompanyFarmerPlantAuthor(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_PLANT:
				result = http.getCompanyPlant(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_PUT_COMPANY_PLANT:
				result = http.subCompanyPlant(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_COMPANY_PLANT_SUPPORT:
				result = http.getCompanyPlantSupport(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_PLANT_ACTION_SUPPORT:
				result = http.getCompanyPlantManageSupport(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_PUT_COMPANY_PLANT_MANAGE_RECORD:
				result = http.subCompanyPlantManageRecord(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_PLANT_MANAGE_RECORD:
				result = http.getCompanyPlantManageRecord(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_FARMER_PLANT:
				result = http.getCompanyFarmerPlant(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_PLUCKS:
				result = http.getCompanyPlucks(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_PUT_COMPANY_PLUCKS:
				result = http.subCompanyPlucks(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_SALES:
				result = http.getCompanySales(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_PUT_COMPANY_SALES:
				result = http.subCompanySales(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_CODE_APPLYS:
				result = http.getCompanyProductCodeApply(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_SUB_COMPANY_APPLY_PCODE:
				result = http.subCompanyProductCodeApply(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_LOGIN_COMPANY:
				result = http.loginCompany(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_LOGIN_FARMER:
				result = http.loginFarmer(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_LOGO:
				result = http.getCompany(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_SCAN_DATA:
				result = http.getCompanyScanData(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_KZT_DATA:
				result = http.getKZTData(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_FARMER_REGISTER:
				result = http.registerFarmer(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_FARMER_BY_PHONE:
				result = http.getFarmerByPhone(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_FARMER_UPDATE_PWD:
				result = http.updateFarmerPwd(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_UPDATE_LOGIN_ACCOUNT:
				result = http.updateAccountInfo(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_YNZS_SEND_SMS:
				result = http.sendSms(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_MATERIAL_PLUCKS:
				result = http.getMaterialPlucks(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_MATERIAL_PLUCKS_SUPPORT:
				result = http.getMaterialPlucksSupport(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_PUT_MATERIAL_PLUCKS:
				result = http.putMaterialPlucks(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_SUB_COMPANY_WORK_ORDER:
				result = http.subWorkOrder(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_WORK_ORDER:
				result = http.getWorkOrder(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_HOUSE_PRODUCT_STOCK:
				result = http.getCompanyHouseProductStock(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_PRODUCT_STOCK:
				result = http.getCompanyProductStock(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_COMPANY_HOUSE_STOCKS:
				result = http.getCompanyHouseStocks(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_PUT_COMPANY_HOUSE_STOCK:
				result = http.putCompanyHouseStock(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_MATERIAL_PURCHASE:
				result = http.getMaterialPurchase(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_PUT_MATERIAL_PURCHASE:
				result = http.putMaterialPurchase(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_CONSUMES:
				result = http.getCompanyConsumes(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_CONSUME_BASE:
				result = http.getConsumeBase(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_PUT_CONSUME:
				result = http.putCompanyConsumes(encrypt, timestamp, nonce);
				break;
			case Constants.TYPE_GET_CONSUME_MATERIAL:
				result = http.getConsumeMaterial(encrypt, timestamp, nonce);
				break;
			default:
				return false;
		}
		return result != null;
	}

	@Override
	public Object getResult() {
		return result;
	}

	@Override
	public void cancel() {
		result = null;
	}
}
