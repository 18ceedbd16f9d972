/*
 * Base for the car models, holding the car type, creation time and image path shared by the
 * subclasses in this package; it resolves the image path on each read through
 * ApiConfig.getResorceUrl.
 */
package net.nordetec.tule.model.carnews;

import java.io.Serializable;

import net.nordetec.tule.net.api.ApiConfig;

/**
 * No setters are declared, so these protected fields can be assigned only by subclasses,
 * same-package code, reflection or deserialization.
 */
public class CarNews implements Serializable {

    private static final long serialVersionUID = 1L;
    // 车型类型
    protected String carType;
    // 生成时间
    protected String createTime;
    // 车图片
    protected String carImageUrl;
    public String getCarType() {
        return carType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCarImageUrl() {
        return ApiConfig.getResorceUrl(carImageUrl);
    }
}
