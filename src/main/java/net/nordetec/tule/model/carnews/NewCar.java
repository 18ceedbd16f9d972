/*
 * Extends CarNews with the details of one new car model: identity, publish data, description,
 * maker and brand, a price range, seat count, colour, and paired low and high values for price,
 * engine, gearbox, fuel cost, drive and fuel type. It exposes getters only; no setters are
 * declared, so these fields can be assigned only from within the class, by reflection or by
 * deserialization.
 */
package net.nordetec.tule.model.carnews;

import java.util.List;

import net.nordetec.tule.model.Image;

public class NewCar extends CarNews {

    private static final long serialVersionUID = 1L;
    // 汽车 ID
    private String carId;
    // 发布时间
    private String publishTime;
    // 编辑人员
    private String editor;
    private List<Image> images;

    private String carDesc;
    // 汽车厂商
    private String carMaker;
    private String carBrand;
    // 价格范围
    private String priceRange;

    // 座位数
    private String seatCount;
    // 车身颜色
    private String color;

    /**
     * Each _low field has a matching _high field below, and together they describe one attribute
     * as a pair; both are plain strings, and nothing here checks that the low value does not
     * exceed the high one.
     */
    private String price_low;
    private String engine_low;
    private String gearBox_low;
    private String oilCost_low;
    private String drive_low;
    private String oilType_low;

    private String price_high;
    private String engine_high;
    private String gearBox_high;
    private String oilCost_high;
    private String drive_high;
    private String oilType_high;

    private String viewCount;
    private String carEvalDesc;

    /**
     * Held apart from price_low and price_high; nothing here derives one from the other, so they
     * can disagree.
     */
    public String getPriceRange() {
        return priceRange;
    }

    public String getCarId() {
        return carId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getEditor() {
        return editor;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getCarDesc() {
        return carDesc;
    }

    public String getCarMaker() {
        return carMaker;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getSeatCount() {
        return seatCount;
    }

    public String getColor() {
        return color;
    }

    public String getPrice_low() {
        return price_low;
    }

    public String getEngine_low() {
        return engine_low;
    }

    public String getGearBox_low() {
        return gearBox_low;
    }

    public String getOilCost_low() {
        return oilCost_low;
    }

    public String getDrive_low() {
        return drive_low;
    }

    public String getOilType_low() {
        return oilType_low;
    }

    public String getPrice_high() {
        return price_high;
    }

    public String getEngine_high() {
        return engine_high;
    }

    public String getGearBox_high() {
        return gearBox_high;
    }

    public String getOilCost_high() {
        return oilCost_high;
    }

    public String getDrive_high() {
        return drive_high;
    }

    public String getOilType_high() {
        return oilType_high;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getCarEvalDesc() {
        return carEvalDesc;
    }
}
