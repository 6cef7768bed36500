/*
 * Holds the app-wide constants: the server base address and logo image address, string key names,
 * text built for erCode, input length limits, refresh and countdown settings, date patterns, the
 * server endpoints and the request codes. Every endpoint in serviceMethod is made by joining
 * SERVER with a path, so the base address and the path strings together decide where each request
 * goes. The only values that can change at run time are the two non-final static fields SERVER and
 * LOGO_URL.
 */
package com.android.housingonitoringplatform.home.Utils;

public class Const {
	/**
	 * Non-final, so it can be reassigned at run time, but the serviceMethod strings copy its value
	 * when that interface is first initialized; a change made after that point reaches only code
	 * that reads SERVER directly.
	 */
	public static String SERVER = "http://www.housing-platform.example";
	/**
	 * Written out in full rather than built from SERVER, so it does not follow a change to the
	 * base address.
	 */
	public static String LOGO_URL = "http://www.housing-platform.example/resources/_frontend/images/fuwujianguanpingtai.png";
	/**
	 * String key names; the value of each constant equals its own name, except pwd, whose value is
	 * "password".
	 */
	public interface Key {
		String resultCode = "resultCode";
		String message = "message";
		String key = "key";
		String userName = "userName";
		String sessionId = "sessionId";
		String content = "content";
		String photo = "photo";
		String pwd = "password";
		String isCheck = "isCheck";
		String title = "title";
		String isOpen = "isOpen";
		String pageSize = "pageSize";
		String page="page";
		String imgUrl="imgUrl";
		String fromType="fromType";
		String url="url";
		
		String latitude="latitude";
		String longitude="longitude";
		String file="file";
	}

	public interface erCode {
		String prefix = "@fgw";
		String separator = ";";
		String oneKeyToSee = prefix + separator + "yijiankanfang"
				+ separator;
		String interface_onKeyToSee="yijiankanfang";
	}

	/**
	 * Phone length is a fixed 11 characters; password length runs from 6 to 16 characters.
	 */
	public interface Account {
		int PHONE_LENGTH = 11;
		int PASSWORD_MAX_LENGTH = 16;
		int PASSWORD_MIN_LENGTH = 6;
	}
	/**
	 * 1 marks a pull-down refresh and 2 a pull-up load of more items; the two values must stay
	 * different for the cases to be told apart.
	 */
	public interface RefreshType{
		int LOAD= 2;//上拉加载
		int REFRESH=1;//下拉刷新
	}

	/**
	 * Both values are milliseconds: 60000 in total with a 1000 interval gives 60 ticks of one
	 * second each.
	 */
	public interface TimeCountMills {
		long millisInFuture = 60000;
		long countDownInterval = 1000;// 按间隔下降
	}
	/**
	 * Column counts: 2 for the area column and 4 for the number column.
	 */
	public interface VoteMaxColumn{
		int areaColumn=2;
		int numberColumn=4;
	}
	
	/**
	 * SimpleDateFormat patterns; HH is the 24-hour clock, so format_time prints the date followed
	 * by a two-digit hour and minute with no seconds, and format_date prints the date only.
	 */
	public interface Format{
		String format_time="yyyy-MM-dd HH:mm";
		String format_date="yyyy-MM-dd";
	}
	
	/**
	 * Absolute request addresses, each SERVER plus a path, fixed when this interface is first
	 * initialized. Most paths sit under /append; the four agent session, login and house-list
	 * paths use /agent_app, and USERREGISTERDEAL uses /frontend.
	 */
	public interface serviceMethod {
		/**
		 * 公共
		 */
		String SENDSMSCAPTCHA = SERVER + "/append/common/sendSmsCaptcha";// 验证码
		String LOGON = SERVER + "/append/common/logon";// 登录
		String CHECKSESSIONID = SERVER + "/append/common/checksessionid";// 获取用户信息
		String MULTIFILEUPLOADS =SERVER+ "/append/common/fileuploads";
		String updataPic = SERVER+"/append/common/fileuploadsForBlob";//上传头像
		String LATEST = SERVER + "/append/versions/latest";// 版本更新
		String REGISTER = SERVER + "/append/common/register";// 注册
		String GUANGGAO = SERVER + "/append/ad/appAdlist";// 广告页
		String MODIFYINFO = SERVER + "/append/personal/modifyinfo";//个人信息修改
		String SAVEPASSWORD = SERVER + "/append/common/savePassword";//修改密码
		String GET_MY_WALLET = SERVER + "/append/realNameAuthentication/getMyWalle";//获取我的钱包内容
		String HOME_PROPERTY_LIST = SERVER + "/append/userhouse/list";//首页物业列表
		String BANK_CARD_LIST = SERVER + "/append/realNameAuthentication/bankList"; // 银行卡列表
		/**
		 * 社区
		 */
		String VILLAGEINFO=SERVER+"/append/village/villageinfo?id=";
		
		
		/**
		 * 居住
		 */
		String OWNER_BINDING_HOUSE=SERVER+"/append/home/checkHouseBind";//业主绑定房屋
		/**
		 * The tenant flow below uses a parallel pair under /append/renthome (RENT_BINDING_HOUSE
		 * and RENTHOME_CHECK_CAPTCHA), so owner and tenant binding go to different paths.
		 */
		String CHECK_CAPTCHA=SERVER+"/append/home/check_captcha";//发送验证码
		//通过姓名获取小区
		String GET_VILLAGE_BY_NAME=SERVER+"/append/home/getVillageNameByUserName";
		/**
		 * With GET_VILLAGE_BY_NAME these paths form a drill-down of village, then building, then
		 * unit, then door number, each path name listing the fields it filters by;
		 * findHouseInfoByFloor further down takes the full combination.
		 */
		String GET_BUILD_BY_NAME_VILLAGE=SERVER+"/append/home/getBuildNumberByUserNameVillageName";//获取小区楼号
		String GET_UNIT_BY_NAME_VILLAGE_BUILD=SERVER+"/append/home/getUnitNumberByUserNameVillageNameBuildNumber";//获取单元号
		String GET_DOOR_NO_BY_NAME_VILLAGE_BUILD_UNIT=SERVER+"/append/home/getDoorNumberByUserNameVillageNameBuildNumberUnitNumber";//获取门牌号

		String RENT_BINDING_HOUSE=SERVER+"/append/renthome/checkHouseRentBind";//租户绑定房屋
		String RENTHOME_CHECK_CAPTCHA=SERVER+"/append/renthome/check_captcha";//发送验证码
		
		
		String UNBIND_PROPERTY=SERVER+"/append/home/unBindHouse";//解绑物业
		String CHECK_RELATIONSHIP=SERVER+"/append/userhouse/getBindRelation";//获取绑定关系

		/**
		 * 我的
		 */
		String MY_COLLECTION=SERVER+"/append/personal/collectionslist";//我的收藏

		/**
		 * 物业
		 */
		String PROPERTY_LIST=SERVER+"/append/propertyCompany/getPropertyList";//获得物业list
		String PROPERTY_VILLAGE_LIST=SERVER+"/append/village/selectByCompanyId";//获得物业 小区list
		String MESSAGE_LIST=SERVER+"/append/message/list";//消息列表
		String GOV_NOTICE_LIST=SERVER+"/append/article/selectAllNoticePage";//政府通知
		String GOV_MESSAGE_LIST=SERVER+"/append/article/selectAllRegulationPage";//政府法规
		String KNOWLEDGE_LIST=SERVER+"/append/article/getRepositoryArticles";//业主小知识
		String PROPERTY_RED=SERVER+"/append/redBlackList/getProCommRedOrBlackList";//物业红榜
		String INTERCOMM_RED=SERVER+"/append/redBlackList/getInterCommRedList";//房地产中介红榜
		String CHECKADDCOMPLAINT=SERVER+"/append/usercomplaint/checkAddComplaint";//新建投诉前调用
		
		
		/**
		 * Repair paths share the /append/userrepair root; the housekeeping group further down
		 * repeats six of these actions (list, info, delete, save, changeWorker, user_remark) under
		 * /append/userhousekeeping, everything except the type config.
		 */
		String REPAIR_LIST=SERVER+"/append/userrepair/list";//报修列表
		String REPAIR_SAVE=SERVER+"/append/userrepair/save";//保修保存
		String REPAIR_DETAIL=SERVER+"/append/userrepair/info";//保修详情
		String REPAIR_TYPE=SERVER+"/append/userrepair/outside_config";//保修类型
		String REPAIR_DELETE=SERVER+"/append/userrepair/delete";//保修删除
		String REPAIR_CHANGE_WORKER=SERVER+"/append/userrepair/changeWorker";//报修改派单或重新指定
		String REPAIR_USER_EVALUATE=SERVER+"/append/userrepair/user_remark";//保修评价
		
		/**
		 * Complaint paths share /append/usercomplaint; CHECKADDCOMPLAINT above is a separate path
		 * on the same root.
		 */
		String COMPLAINT_LIST=SERVER+"/append/usercomplaint/complaintlist";//投诉列表
		String COMPLAINTDETAIL=SERVER+"/append/usercomplaint/detail";//投诉详情
		String COMPLAINT_SAVE=SERVER+"/append/usercomplaint/save";//投诉保存
		String COMPLAINT_USER_EVALUATE=SERVER+"/append/usercomplaint/user_remark";//投诉评价
		String COMPLAINT_DELETE=SERVER+"/append/usercomplaint/delete";//投诉删除
		
		String HGETVILLAGEVOTE_LIST=SERVER+"/append/uservote/list";//投票列表
		String HOME_GETVOTEDEATIL=SERVER+"/append/uservote/info";//投票详情
		String HOME_VOTEPUSH=SERVER+"/append/uservote/votepush";//投票提交
		
		String USER_INFO=SERVER+"/append/common/user_info";//是否实名
		
		String ASSOCIATION_ARTICLE_V_1_2=SERVER+"/append/article/association_article_v_1_2";//法律法规
		String ASSOCIATION_REGULATIONS_V_1_2=SERVER+"/append/article/association_regulations_v_1_2";//法律法规
		/**
		 * 经纪
		 */
		
		//获取二手房筛选条件
		String SECONDARYHOUSE_SELECTCONDITION=SERVER+"/append/secondhandhouse/selectcondition";//二手房
		//获取租房筛选条件
		String RENTALHOUSE_SELECTCONDITION=SERVER+"/append/rentalhouse/selectcondition";
		//二手房条件筛选获取list
		String SELL_HOUSE_PAGE=SERVER+"/append/secondhandhouse/secondhandhouselist";//二手房
		//二手房详情
		String SELL_HOUSE_HTML=SERVER+"/append/secondhandhouse/secondhandhouseinfo";
		//租房
		String RENT_HOUSE_PAGE=SERVER+"/append/rentalhouse/rentalhouselist";//租房
		//租房详情
		String RENT_HOUSE_HTML=SERVER+"/append/rentalhouse/rentalhouseinfo";
		// 我的  看房 start 
		String FOLE_LIST=SERVER+"/append/userfamily/list";//家属处理类表
		String SAVE_FOLK=SERVER+"/append/userfamily/save";//家属添加
		String DEL_FOLK=SERVER+"/append/userfamily/delete";//家属删除
		String PLAYHOUSE_LIST=SERVER+"/append/apply_visit_permit/list";//看房列表
		String LOOK_HOUSE_ADD=SERVER+"/append/apply_visit_permit/add";//添加看房
		// 我的  看房 end
		String STORE_LIST=SERVER+"/append/userhouse/proxy";//我的房子 授权经纪公司
		/**
		 * ENTRUST_DELETE_ALL and ENTRUST_DELETE differ only by the _store suffix on
		 * cancel_delegate, so picking the wrong one cancels every delegation instead of a single
		 * store's.
		 */
		String ENTRUST_INFO=SERVER+"/append/userhouse/delegate";//获取房子 信息
		String ENTRUST_SELL=SERVER+"/append/userhouse/delegate_house_sell_post" ;//授权二手房给中介公司
		String ENTRUST_RENT=SERVER+"/append/userhouse/delegate_house_rent_post";//出租房 授权
		String ENTRUST_STORE_LIST=SERVER+"/append/userhouse/delegate_store_list";//查询房子 委托列表
		String ENTRUST_DELETE_ALL=SERVER+"/append/userhouse/cancel_delegate";// 删除所有委托
		String ENTRUST_DELETE=SERVER+"/append/userhouse/cancel_delegate_store"; //出售房 委托房屋删除
		String HOME_GET_PROPERTY_INFO=SERVER+"/append/userhouse/info";//获取xx小区xx楼号等基本信息
		//交物业费
		String FORWARD_PAY=SERVER+"/append/property_fee/need_pay_fee";//待缴费
		String PAY_LIST=SERVER+"/append/property_fee/fee_order";//我的已缴费
		String PAY_PROPERTY=SERVER+"/append/property_fee/pay_property_fee";//交物业费
		String PAY=SERVER+"/append/property_fee/pay_fee_order";//物业费支付
		String CANCEL_ORDER=SERVER+"/append/property_fee/cancel_property_order";//取消物业费订单
		String DEL_ORDER=SERVER+"/append/property_fee/delete_property_order";//删除物业费订单
		// 诚信列表
		String SINCERITY_LIST=SERVER+"/append/redBlackList/property_company_credit_list";
		/**
		 * Same address as intermIntegrityList below; HONOR_LIST likewise equals
		 * propertyReputationList, and SINCERITY_LIST equals propertyIntrgrityList, so moving one
		 * of these paths means updating both constants.
		 */
		String I_SINCERITY_LIST=SERVER+"/append/redBlackList/intermediary_company_credit_list";
		String HONOR_LIST=SERVER+"/append/redBlackList/getVillageHonor";
		
		//我要买房
		String findByKey=SERVER+"/append/uservillage/selectByKey";//获取小区列表
		String findRooms=SERVER+"/append/agent_apply_visit_permit/getHouseShape";//看房需要-根据小区ID获取楼盘对应户型信息的接口
		String communityList=SERVER+"/append/uservillage/selfBindVillageList";//我的小区列表
		/**
		 * Same path as VILLAGEINFO but without the trailing "?id=", so callers of VILLAGEINFO
		 * append the id straight onto the string, while callers of this one must add the query
		 * themselves.
		 */
		String communityDetail=SERVER+"/append/village/villageinfo"; //小区详情
		/**
		 * The path is apply_visit_permit/comfirm, whereas check_ercode further down uses
		 * agent_apply_visit_permit/comfirm; the two addresses differ only by the agent_ prefix.
		 */
		String comfrimApplyVisit=SERVER+"/append/apply_visit_permit/comfirm";//申请看房的确认  生成二维码 成功后 调用此接口
		// 投票	
		String voteListInfo=SERVER+"/append/uservote/houseInfo"; //我家的投票的额外数据（面积 票数）
		String addVoteArea=SERVER+"/append/uservote/addVoteArea";//增加面积
		
		String bussiness=SERVER+"/append/business_cooperation/save";//商务合作
		// 首页的微官家
		String nearStore=SERVER+"/append/store/getNearbyStores";//附近的门店列表
		String brokerList=SERVER+"/append/store/getAgentByStoreId";//门店下的经纪人列表
		String businessHistory=SERVER+"/append/business_cooperation_process/list";//商务合作进程列表
		String managerRedBlack=SERVER+"/append/redBlackList/getUserProRedOrBlackList";//基层经理红黑榜单
		String brokerRedBlack=SERVER+"/append/redBlackList/getUserAgentRedOrBlackList";//基层经纪人红黑榜单
		
		// 诚信数据
		String propertyIntrgrityList=SERVER+"/append/redBlackList/property_company_credit_list";//物业诚信
		String propertyReputationList=SERVER+"/append/redBlackList/getVillageHonor";//小区发展
		String intermIntegrityList=SERVER+"/append/redBlackList/intermediary_company_credit_list";//中介公司诚信
		String managerIntegrityList=SERVER+"/append/redBlackList/user_property_credit_list";//物业经理
		String brokerIntegrityList=SERVER+"/append/redBlackList/intermediary_agent_credit_list";//经纪人诚信
		String businessHistoryDetial=SERVER+"/append/business_cooperation_process/info";//商务合作详情
		
		String feedback=SERVER+"/append/complaint_feedback/save";//	投诉点评
		
		String useHelp=SERVER+"/append/instructions/list";//使用帮助列表 
		String useHelpType=SERVER+"/append/instructions/getType";//使用帮助条目列表
		String useHelpDetial=SERVER+"/append/instructions/info";//使用帮助详情
		String welcomeAdvertise =SERVER+"/append/ad/appWelcomeAd";//欢迎页广告
		
		/**
		 * The two pay paths sit under /append/pay, apart from the property fee paths under
		 * /append/property_fee.
		 */
		String REPAIR_PRE_PAY=SERVER+"/append/pay/tongguan_pay";//报修 预付款
		String REPAIR_PAY_RESULT=SERVER+"/append/pay/order_info";//支付 宝回调 获取支付结果
		
		String HOUSEKEEPING_LIST=SERVER+"/append/userhousekeeping/list";//家政报修列表
		String HOUSEKEEPING_DETAIL=SERVER+"/append/userhousekeeping/info";//家政维修详情
		String HOUSEKEEPING_DELETE=SERVER+"/append/userhousekeeping/delete";//家政维修删除
		String HOUSEKEEPING_SAVE=SERVER+"/append/userhousekeeping/save";//家政维修保存
		String HOUSEKEEPING_CHANGE_WORKER=SERVER+"/append/userhousekeeping/changeWorker";//家政改派单
		String HOUSEKEEPING_USER_EVALUATE=SERVER+"/append/userhousekeeping/user_remark";//家政评价
		
		
		// 代理商	
		String AGENT_CHECKESSIONID=SERVER+"/agent_app/checksessionid";//代理商获取用户信息
		/**
		 * Agent session check and login go to /agent_app, while the agent visit paths that follow
		 * go back to /append/agent_apply_visit_permit.
		 */
		String AGENT_LOGIN=SERVER+"/agent_app/login";//代理商登录
		String AGENT_RENTHOUSE=SERVER+"/agent_app/agent_house/rentHouselist";//代理商租房合同机构
		String AGENT_SECONDHOUSE=SERVER+"/agent_app/agent_house/secondHouselist"; //代理商二手房合同机构
		// 代理商 看房
		String AGENT_PLAYHOUSE=SERVER+"/append/agent_apply_visit_permit/list";	//代理商看房列表
		String AGENT_PLAYHOUSE_INFO=SERVER+"/append/agent_apply_visit_permit/detail";	//代理商看房info
		String AGENT_START_PLAY=SERVER+"/append/agent_apply_visit_permit/update";	//经纪人 看房开始
		String AGENT_END_PLAY=SERVER+"/append/agent_apply_visit_permit/permitEnd";//经纪人 看房结束
		String Add_VISIT=SERVER+"/append/agent_apply_visit_permit/add";//经纪人添加 单独看房
		String check_ercode=SERVER+"/append/agent_apply_visit_permit/comfirm";//确认二维码
		String findHouseInfoByFloor=SERVER+"/append/home/getHouseByVillageNameBuildNumberUnitNumberDoorNumber"; //根据小区楼号单元号门牌号生成房屋信息
		String lookHouseCommentDetail=SERVER+"/append/agent_apply_visit_permit/commentDetail"; //租房 中介 看房评级 
		
		
		
		//用户修改密码
		String SECURITY_CHANGEPASSWRODBYOLDPASSWORD=SERVER+"/append/common/modifypasswordbyoldpassword";//用户修改密码
		String MESSAGE_INFO=SERVER+"/append/message/info"; // 用户消息点击详情（代理商消息回调）
		/**
		 * The only /frontend path; REGISTER above is a different registration address under
		 * /append/common.
		 */
		String USERREGISTERDEAL=SERVER+"/frontend/userRegisterDeal";//注册
	}
	/**
	 * Each code is distinct: 100 to 104, 106, 107 and 109; a new code should take an unused value
	 * such as 105 or 108 to stay distinct.
	 */
	public interface RequestCode{
		int seachCommuntyByKey= 101;//某个小区的一些楼房信息
		int seachFloorByCommunity=102;//楼号
		int seachUnit=103;//单元
		int seachDoorNum=104;
		int seachRooms=106;//户型
		int Add_Visit=100;//添加看房
		int communityList=107;//我的小区列表
		int doCheckErcode=109;//校验二维码
		
	}
}
