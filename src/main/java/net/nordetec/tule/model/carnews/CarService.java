/*
 * Extends CarNews with one car service post: ids, text, address, poster, contact phone, category,
 * images, counts and a rank. Only the service image path has a setter, and both image getters
 * derive a URL instead of returning a raw field.
 */
package net.nordetec.tule.model.carnews;

import java.util.List;

import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;

public class CarService extends CarNews {

    private static final long serialVersionUID = 1L;
    // 服务ID
    private String serviceId;
    // 标题
    private String title;
    // 内容描述
    private String serviceDesc;
    // 图片
    private String serviceImageUrl;
    // 地址信息
    private String address;
    private UserInfo user;
    // 联系电话
    private String userPhone;
    // 服务分类
    private String serviceType;
    private List<Image> images;
    // 浏览次数
    private String viewCount;
    // 评论次数
    private String commentCount;
    /**
     * A primitive int, so an unset rank reads as 0, unlike the string fields, which read as null.
     */
    private int rank;

    public String getViewCount() {
        return viewCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public UserInfo getUser() {
        return user;
    }

    public int getRank() {
        return rank;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getTitle() {
        return title;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Resolves the stored path through ApiConfig.getResorceUrl, whereas getFirstImage asks the
     * first Image for its absolute URL.
     */
    public String getServiceImageUrl() {
        return ApiConfig.getResorceUrl(serviceImageUrl);
    }

    public void setServiceImageUrl(String serviceImageUrl) {
        this.serviceImageUrl = serviceImageUrl;
    }

    /**
     * Yields null for a null or empty images list instead of throwing.
     */
    public String getFirstImage() {
        return (images != null && images.size() > 0) ? images.get(0)
                .getImageUrlAbs() : null;
    }
}
