package com.minozo.hefeisport.bean;

import java.util.List;

public class PlaceInfo {

    public String stadiumId;//场馆ID
    public String stadiumItemId;//场馆分场ID
    public String stadiumItemName;//场馆分场名称
    public String stadiumName;//场馆名称
    /**
     * Boxed Double, so null when no distance is set.
     */
    public Double distance;
    public String contactName;//联系人名称
    public String bookPhone;//预订电话
    public String telephone;//电话
    public String sportType;//球类显示名称
    public String sportTypes;//球类拼接字符
    public String sportTypeCode;//球类拼接字符
    public Double minPrice;//最小价格
    public Double maxPrice;//最大价格
    public String address;//地址
    public Boolean isCollect;//是否收藏
    public String stadiumContactName;//场馆联系人名称
    public String stadiumPhone;//场馆联系人电话
    public Integer source;//来源 1.自由人 2.平台
    public String tenantId;//租户ID
    public String tenantUserId;//租户人ID
    public Boolean selfShop;//自营店铺
    public Integer onlineNum;//网络预鼎数
    public Integer holdNum;//居间预鼎数
    public String province;//省
    public List<ImageInfo> imageList;//所有图片
    public String mainPictureUrl;//场馆图片
    /**
     * latitude and longitude are Strings here but Doubles in StadiumInfo, so parse before use.
     */
    public String latitude;//纬度
    public String longitude;//经度
    /**
     * A String here but an Integer in StadiumInfo.bookMode.
     */
    public String bookMode;//订场模式（1分时间段，2.整场）
    public String shortName;//场馆简称
    public String introduction;//简介
    public List<String> tagLabelList;//标签列表
    public String description;//详情描述
    public String grade;//星级
    public String district;//区域
    public String city;//城市
    public String street;//街道
    public Integer allowBookingPlatformDays;//允许预定天数
    public String notice;//公告信息
    /**
     * Integer with 1 and 2 here, while StadiumInfo.opennessSchool is a String documented as 0 and
     * 1, so map between them explicitly.
     */
    public Integer opennessSchool;//学校 1 普通. 2学校
    public String discountInfo;//优惠信息
    public String openTime;//营业时间
    public String fieldCount;//场地数
    public List<String> tagLabel;//标签
    public String material;//场馆材质
    public String environment;//环境
    public String transport;//交通信息
    public String floorHeight;//地板高度
    public String services;//服务
    public Integer hotTimes;//热力指数
    public String online;//阿里线上的场馆
    public String platformOnline;//平台线上的场馆
    /**
     * Integer here but a String in StadiumInfo.hotStatus.
     */
    public Integer hotStatus;//是否热门   1.热门 0.非热门
    public Integer collectNum;//收藏热度
}
