/*
 * Holds a status code and goods grouped as a list of lists. Each item is a GoodsEntity that
 * carries its details and its own selection state. GoodsEntity implements Parcelable so an item
 * can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the same
 * twelve fields in the same order, and CREATOR rebuilds items through that constructor.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VenueGoodsList {

    private int status;
    /**
     * Each inner list is one group of goods, kept in the order given; the field is null until
     * setGoodsList is called.
     */
    private List<List<GoodsEntity>> goodsList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<List<GoodsEntity>> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<List<GoodsEntity>> goodsList) {
        this.goodsList = goodsList;
    }

    public static class GoodsEntity  implements  Parcelable{

        private String gId;
        private String goodsName;
        private String goodsPrice;
        /**
         * goodsSelect is a separate int from isSelect and selectNumber, and nothing in this class
         * keeps the three in step.
         */
        private int goodsSelect;
        private String isNeed;
        private String goodsCategory;
        private String goodsUnit;
        private String goodsDes;
        private String goodsImgUrl;
        private String goodsType;
        private boolean isSelect;
        /**
         * Count of this item chosen; it is stored as given, with no lower or upper bound checked
         * here.
         */
        private int selectNumber;

        /**
         * Sets only six fields; goodsSelect stays 0 and isNeed, category, unit, description and
         * image URL stay null until their setters are called.
         */
        public GoodsEntity(String goodsName,String goodsPrice,boolean isSelect,String gId,String goodsType,int selectNumber) {
            this.goodsName = goodsName;
            this.goodsPrice = goodsPrice;
            this.isSelect = isSelect;
            this.gId = gId;
            this.goodsType = goodsType;
            this.selectNumber = selectNumber;
        }

        public String getgId() {
            return gId;
        }

        public void setgId(String gId) {
            this.gId = gId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public int getGoodsSelect() {
            return goodsSelect;
        }

        public void setGoodsSelect(int goodsSelect) {
            this.goodsSelect = goodsSelect;
        }

        public String getIsNeed() {
            return isNeed;
        }

        public void setIsNeed(String isNeed) {
            this.isNeed = isNeed;
        }

        public String getGoodsCategory() {
            return goodsCategory;
        }

        public void setGoodsCategory(String goodsCategory) {
            this.goodsCategory = goodsCategory;
        }

        public String getGoodsUnit() {
            return goodsUnit;
        }

        public void setGoodsUnit(String goodsUnit) {
            this.goodsUnit = goodsUnit;
        }

        public String getGoodsDes() {
            return goodsDes;
        }

        public void setGoodsDes(String goodsDes) {
            this.goodsDes = goodsDes;
        }

        public String getGoodsImgUrl() {
            return goodsImgUrl;
        }

        public void setGoodsImgUrl(String goodsImgUrl) {
            this.goodsImgUrl = goodsImgUrl;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        /**
         * The boolean getter is named isSelect while its setter is setIsSelect, so the two names
         * do not pair up by the usual bean convention.
         */
        public boolean isSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean select) {
            this.isSelect = select;
        }

        public int getSelectNumber() {
            return selectNumber;
        }

        public void setSelectNumber(int selectNumber) {
            this.selectNumber = selectNumber;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.gId);
            dest.writeString(this.goodsName);
            dest.writeString(this.goodsPrice);
            dest.writeInt(this.goodsSelect);
            dest.writeString(this.isNeed);
            dest.writeString(this.goodsCategory);
            dest.writeString(this.goodsUnit);
            dest.writeString(this.goodsDes);
            dest.writeString(this.goodsImgUrl);
            dest.writeString(this.goodsType);
            // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
            // nonzero byte as true.
            dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
            dest.writeInt(this.selectNumber);
        }

        /**
         * Leaves every field at its default: null strings, 0 for both ints and false for isSelect.
         */
        public GoodsEntity() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them; CREATOR is its caller.
         */
        protected GoodsEntity(Parcel in) {
            this.gId = in.readString();
            this.goodsName = in.readString();
            this.goodsPrice = in.readString();
            this.goodsSelect = in.readInt();
            this.isNeed = in.readString();
            this.goodsCategory = in.readString();
            this.goodsUnit = in.readString();
            this.goodsDes = in.readString();
            this.goodsImgUrl = in.readString();
            this.goodsType = in.readString();
            this.isSelect = in.readByte() != 0;
            this.selectNumber = in.readInt();
        }

        /**
         * Android finds this factory by the public static field name CREATOR, so it must keep that
         * name and modifiers.
         */
        public static final Parcelable.Creator<GoodsEntity> CREATOR = new Parcelable.Creator<GoodsEntity>() {
            @Override
            public GoodsEntity createFromParcel(Parcel source) {
                return new GoodsEntity(source);
            }

            @Override
            public GoodsEntity[] newArray(int size) {
                // Returns an array of the given size filled with nulls.
                return new GoodsEntity[size];
            }
        };
    }
}
