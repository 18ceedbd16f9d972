/*
 * Extends CarNews with one car rental post: rent id and type, location by city id and name, car
 * age and driven distance, title, description, counts, poster, images, phone and rent price. Every
 * field is read-only from outside, all values stay strings as received, and getFirstImage picks
 * the first image's absolute URL.
 */
package net.nordetec.tule.model.carnews;

import java.util.List;

import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.user.UserInfo;

public class RentCar extends CarNews {

    private static final long serialVersionUID = 1L;
    private String rentId;
    // 类型分类
    private String rentType;
    private String address;
    private String cityId;
    private String cityName;
    private String editor;
    private String carAge;
    private String driveDistance;
    // 标题
    private String title;
    // 描述
    private String carDesc;

    private String viewCount;
    private String commentCount;
    private UserInfo user;
    private List<Image> images;
    private String userPhone;
    // 租金
    private String rentPrice;

    /**
     * Returned as the raw string; any numeric formatting is left to the caller.
     */
    public String getRentPrice() {
        return rentPrice;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCarAge() {
        return carAge;
    }

    public String getCarDesc() {
        return carDesc;
    }

    public String getAddress() {
        return address;
    }

    public String getRentId() {
        return rentId;
    }

    public String getRentType() {
        return rentType;
    }

    public String getDriveDistance() {
        return driveDistance;
    }

    public String getEditor() {
        return editor;
    }

    public String getTitle() {
        return title;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public UserInfo getUser() {
        return user;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getUserPhone() {
        return userPhone;
    }

    /**
     * Returns null when images is null or empty; otherwise only index 0 is used, so with two
     * images the second is never returned here.
     */
    public String getFirstImage() {
        return (images != null && images.size() > 0) ? images.get(0)
                .getImageUrlAbs() : null;
    }
}
