package com.minozo.hefeisport.bean;

import java.util.List;

/**
 * 功能描述：关于场馆的实体类
 */
public class StadiumInfo {
    /**
     * Every field is nullable, and the boxed Booleans and numbers need a null check before
     * unboxing.
     */
    public String tenantUserName;//场馆租户名
    public String sportId;//体育ID
    public String sportType;//球类显示名称
    public String sportTypes;//球类拼接字符
    public String sportTypeCode;//球类拼接字符
    /**
     * id and stadiumId are separate fields, and this class does not keep them equal.
     */
    public String id;
    public String stadiumId;//场馆ID
    public String stadiumItemId;//场馆分场ID
    public String stadiumItemName;//场馆分场名称
    public String jVenueId;//     （京东）场馆ID
    public String jWareId;//      （京东）分场ID
    public String venueId;//        （阿里）场馆ID
    public String stadiumName;//场馆名字
    public String shortName;//场馆短名字
    public String stadiumPhone;//场馆电话
    public String stadiumContactName;//场馆联系人
    public String telephone;//电话
    public String province;
    public String city;
    public String district;//区域
    public String street;//街道
    public String description;//描述
    public String area;//城市或者乡
    public String address;//详细地址
    public String tips;//提示
    public String transport;//交通信息
    public String environment;//环境
    public String material;//材质
    public String services;//服务
    public String floorHeight;//地板高度
    public String discountInfo;//优惠信息
    public String fieldCount;//场地数
    public String introduction;//简介
    public String openTime;//场馆营业时间
    public String notice;//公告信息
    public String contactName;//联系人姓名
    public String licenseUrl;//营业执照
    public String canInvoicing;//是否支持开发票
    public String platformCanInvoicing;//平台是否支持开发票
    public String mainPictureUrl;// 主图片url
    public String online;
    public String platformOnline;
    public String grade;//星级
    public Boolean isShare;
    public Double distance;
    public Integer source;//来源 1.自由人 2.平台
    /**
     * A String here but an Integer in PlaceInfo.hotStatus.
     */
    public String hotStatus;//热门状态
    public Integer hotTimes;//热力指数
    public String tenantUserId;//场馆所属租户
    public Boolean selfShop;//自营店铺
    public Integer bookMode;//1.分时 2.整场
    public Double minPrice;//最小价格
    public Double maxPrice;//最大价格
    /**
     * A String documented as 0 and 1, while PlaceInfo uses an Integer with 1 and 2.
     */
    public String opennessSchool;// 0 普通，1 学校
    public String bookPhone;//预订电话

    public Boolean jdOnline;//（京东）是否线上平台
    public Boolean aliOnline;//（阿里）是否开通线上平台支付
    public Boolean nuomiOnline;//（糯米）是否线上平台
    public Boolean dianpingOnline;//（大众点评）是否线上平台
    public Boolean ctripOnline;//（携程）是否线上平台

    /**
     * Three separate image lists, any of which may be null or empty.
     */
    public List<ImageInfo> imageUrlList;
    public List<ImageInfo> imageList;
    public List<ImageInfo> slideImageList;
    public List<String> tagLabelList;
    /**
     * tagLabel is a single String beside the tagLabelList list, and neither is derived from the
     * other here.
     */
    public String tagLabel;
    public String serviceGrade;//服务评级
    public Integer allowBookingPlatformDays;//允许预订消费者天数
    public Integer allowBookingTenantDays;//允许预订机构消费天数
    public Integer cancelBookingPlatformHours;//提前取消预订消费者徐方
    public Integer cancelBookingTenantHours;//提前取消预订机构消费徐方
    public Integer limitOrderTimes;//允许下单次数
    public String floor;//楼还是层
    public Integer onlineNum;//网络预鼎数
    public Integer holdNum;//居间预鼎数
    /**
     * Doubles here, unlike the Strings used in PlaceInfo and OrderInfo.
     */
    public Double longitude;//经度
    public Double latitude;//纬度


    //-------------------------------------------------------
    public String              tenantId;
    public String              createdBy;
    public Long          createdTime;
    public String               updatedBy;
    public Boolean              disabled;
    public String               creatorId;
    public String               updaterId;


}
