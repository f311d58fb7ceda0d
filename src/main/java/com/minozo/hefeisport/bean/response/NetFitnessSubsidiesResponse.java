/*
 * Holds one fitness-subsidy application as the server returns it: the applicant's name, ID card,
 * student number, school, class, phone and district, plus the audit status, its reason and a
 * ranking. The response is typed with its own class, and the fields are reached only through plain
 * getters and setters, so no value is checked or converted on the way in or out.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 健身补贴-->申请信息(审核状态 0 审核中, 2 审核不通过, 其他 已通过)、排名
 */
public class NetFitnessSubsidiesResponse extends GXResponse<NetFitnessSubsidiesResponse> {

    private String name;
    private String idCard;
    private String studentNumber;
    private String school;
    private String studentClass;
    private String mobile;
    private String district;
    /**
     * Per the class comment, 0 means under review, 2 means rejected and any other value means
     * approved; as an int it reads 0 when never set, so it then shows as under review.
     */
    private int auditStatus;
    private String reason;
    /**
     * The ranking is a String, so it must be parsed before any numeric comparison.
     */
    private String sortNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public void setStudentClass(String studentClass) {
        this.studentClass = studentClass;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }
}
