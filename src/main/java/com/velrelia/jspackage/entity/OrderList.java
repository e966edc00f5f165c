/*
 * Models an order list response: status strings, two url fields and a list of OrderInfo. It also
 * nests Parcelable types for goods, goods responses and cost lines. Each Parcelable writes its
 * fields in one fixed sequence in writeToParcel, and its CREATOR reads them back in exactly that
 * sequence. Nested goods lists travel through writeList and readArrayList with GoodsInfo's class
 * loader, so GoodsInfo's own CREATOR rebuilds each element. The order of writes is the wire format
 * between the two methods.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderList {
	/**
	 * status and Status are two distinct fields, since Java names are case-sensitive. Which one is
	 * filled depends on the key the source data uses.
	 */
	public  String status;
	public String bxUrl;
	public String bxRenshouUrl;

	public String Status;
	/**
	 * Starts as an empty list, so iterating a fresh OrderList never meets null.
	 */
	public List<OrderInfo> orderList = new ArrayList<>();
	
	/**
	 * Static nested class, so it can be created without an enclosing OrderList. Android rebuilds
	 * it through the CREATOR field below.
	 */
	public static class OrderInfo implements Parcelable {
		public String orderNo; //订单NO
		public String orderID; //订单ID
		public String orderStatus;//订单状态
		public String venueName;//场地名称
		public String createDate;//创建日期
		public String raceDate;//比赛日期
		public String startTime;//开始时间
		public String endTime;//结束时间
		public String venueLocaltion;//场地地址
		public String venueCateory;//场地类型
		public String isHalf;//是否半场		
		public String venuePrice;//场地费用
		public String venueProperty;//场地性质		
		public String isBattle;//是否约战		
		public String myTeamName;//我的球队名称
		public String myTeamColor;//我的球队队服颜色
		public String battleTeamName;//对方约战球队名称
		public String battleTeamColor;//对方约战球队队服颜色
		public String opponentTeamName;//对手球队名称
		public String opponentTeamColor;//对手球队队服颜色
		public String isOpponent;//是否定对手
		public List<GoodsInfo> myGoodsList;//我的物品集合
		public List<GoodsInfo> battleGoodsList;//对方物品集合
		public String teamBadge;//球队图标
		public String battleDeclaration;//约战宣言
		public String battleTeamBadge;//接受约战球队图标
		public String acceptDeclaration;//接受约战宣言
		/**
		 * Prices are boxed Double. writeToParcel passes them to writeDouble, which unboxes, so
		 * allPrice, refereePrice, couponPrice, lqbPrice, channelPrice and receiptPrice must be
		 * non-null before parceling.
		 */
		public Double allPrice;//合计价格
		public String payChannel;//支付渠道
		public Double refereePrice;//裁判费用
		public Double couponPrice;//优惠券抵扣金额
		public Double lqbPrice;//零钱包抵扣金额
		public Double channelPrice;//实际支付金额
		public String venuePhone;//场地电话
		public String customerPhone;//客服电话
		public String isDiscount;//是否使用优惠券 "0"不使用 "1"使用
		public String isPay;//是否支付 "0"未支付 "1"如果绑定zfb包支付 
		public String cancelStatus;//取消按钮状态 "1"可以取消 "0"不可以取消
		public String pmd;//提示信息
		public String cancelHelp;//取消帮助文档页面
		public Double receiptPrice;//已收金额
		public String isDwsy;//是否定位商圈  0没有定位  1:城市以外 2:已定位

		public int recruitStatus;// :1正在招募,2招募已满,3报名截至
		/**
		 * isChecked is not written to the parcel, so a copy rebuilt by CREATOR always has it
		 * false.
		 */
		public boolean isChecked;

		public int redEnvelopeCount;//红包个数
		public String isRedEnvelope;
		public String isOpenRedEnvelope;
		public int redEnvelopeSurplusCount;//剩余红包数
		public String isScalping;
		public String fieldName;
		/**
		 * url is also left out of the parcel, so a rebuilt copy has it null.
		 */
		public String url;

		@Override
		public int describeContents() {
			return 0;
		}
		/**
		 * The sequence below is the contract with createFromParcel, which must read the same types
		 * in the same positions. channelPrice, for instance, sits after customerPhone rather than
		 * beside the other prices, and is read back at that same spot. Inserting a field on one
		 * side only would shift every later read onto the wrong value.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(orderNo);
			dest.writeString(orderID);
			dest.writeString(orderStatus);
			dest.writeString(venueName);
			dest.writeString(createDate);
			dest.writeString(raceDate);
			dest.writeString(startTime);
			dest.writeString(endTime);
			dest.writeString(venueLocaltion);
			dest.writeString(venueCateory);
			dest.writeString(isHalf);			
			dest.writeString(venuePrice);			
			dest.writeString(venueProperty);
			dest.writeString(isBattle);
			dest.writeString(myTeamName);
			dest.writeString(myTeamColor);
			dest.writeString(battleTeamName);
			dest.writeString(battleTeamColor);
			dest.writeString(opponentTeamName);
			dest.writeString(opponentTeamColor);
			dest.writeString(isOpponent);
			// writeList writes each GoodsInfo element along with its class name, which
			// readArrayList on the other side needs to find GoodsInfo's CREATOR.
			dest.writeList(myGoodsList);
			dest.writeList(battleGoodsList);
			dest.writeString(teamBadge);
			dest.writeString(battleDeclaration);
			dest.writeString(battleTeamBadge);
			dest.writeString(acceptDeclaration);
			dest.writeDouble(allPrice);
			dest.writeString(payChannel);
			dest.writeDouble(refereePrice);
			dest.writeDouble(couponPrice);
			dest.writeDouble(lqbPrice);
			dest.writeString(venuePhone);
			dest.writeString(customerPhone);
			dest.writeDouble(channelPrice);
			dest.writeString(isDiscount);
			dest.writeString(isPay);
			dest.writeString(cancelStatus);
			dest.writeString(pmd);
			dest.writeString(cancelHelp);
			dest.writeDouble(receiptPrice);
			dest.writeString(isDwsy);
			dest.writeInt(recruitStatus);
			dest.writeInt(redEnvelopeCount);
			dest.writeString(isRedEnvelope);
			dest.writeString(isOpenRedEnvelope);
			dest.writeInt(redEnvelopeSurplusCount);
			dest.writeString(isScalping);
			dest.writeString(fieldName);

		}
		
		/**
		 * Android finds this public static field named CREATOR by reflection when it rebuilds an
		 * OrderInfo from a Parcel.
		 */
		public static final Parcelable.Creator<OrderInfo> CREATOR = new Creator<OrderInfo>(){

			@Override
			public OrderInfo[] newArray(int arg0) {
				return null;
			}

			@Override
			public OrderInfo createFromParcel(Parcel source) {
				// Starts from a default instance and assigns fields strictly in the order
				// writeToParcel wrote them.
				OrderInfo orderinfo = new OrderInfo();
				orderinfo.orderNo=source.readString();
				orderinfo.orderID=source.readString();
				orderinfo.orderStatus=source.readString();
				orderinfo.venueName=source.readString();
				orderinfo.createDate=source.readString();
				orderinfo.raceDate=source.readString();
				orderinfo.startTime=source.readString();
				orderinfo.endTime=source.readString();
				orderinfo.venueLocaltion=source.readString();
				orderinfo.venueCateory=source.readString();
				orderinfo.isHalf=source.readString();
				orderinfo.venuePrice=source.readString();
				orderinfo.venueProperty=source.readString();
				orderinfo.isBattle=source.readString();
				orderinfo.myTeamName=source.readString();
				orderinfo.myTeamColor=source.readString();
				orderinfo.battleTeamName=source.readString();
				orderinfo.battleTeamColor=source.readString();
				orderinfo.opponentTeamName=source.readString();
				orderinfo.opponentTeamColor=source.readString();
				orderinfo.isOpponent=source.readString();
				// readArrayList returns a raw ArrayList, and here it is assigned to
				// List<GoodsInfo> unchecked. The class loader passed lets Parcel resolve the
				// GoodsInfo elements.
				orderinfo.myGoodsList = source.readArrayList(GoodsInfo.class.getClassLoader()); 
				orderinfo.battleGoodsList = source.readArrayList(GoodsInfo.class.getClassLoader()); 
				orderinfo.teamBadge=source.readString();
				orderinfo.battleDeclaration=source.readString();
				orderinfo.battleTeamBadge=source.readString();
				orderinfo.acceptDeclaration=source.readString();
				orderinfo.allPrice=source.readDouble();
				orderinfo.payChannel=source.readString();
				orderinfo.refereePrice=source.readDouble();
				orderinfo.couponPrice=source.readDouble();
				orderinfo.lqbPrice=source.readDouble();
				orderinfo.venuePhone=source.readString();
				orderinfo.customerPhone=source.readString();
				orderinfo.channelPrice=source.readDouble();
				orderinfo.isDiscount=source.readString();
				orderinfo.isPay=source.readString();
				orderinfo.cancelStatus=source.readString();
				orderinfo.pmd=source.readString();
				orderinfo.cancelHelp=source.readString();
				orderinfo.receiptPrice=source.readDouble();
				orderinfo.isDwsy=source.readString();
				orderinfo.recruitStatus=source.readInt();
				orderinfo.redEnvelopeCount=source.readInt();
				orderinfo.isRedEnvelope=source.readString();
				orderinfo.isOpenRedEnvelope=source.readString();
				orderinfo.redEnvelopeSurplusCount=source.readInt();
				orderinfo.isScalping=source.readString();
				orderinfo.fieldName=source.readString();
				return orderinfo;
			}
			
		};
		
	}

	/**
	 * Goods response wrapper. Here status is an int, unlike the String status fields of OrderList.
	 */
	public static class GoodsEntity implements Parcelable {
		public int status;
		public int receiptValue;
		public String message;
		public List<GoodsInfo> goodslist;

		public List<GoodsInfo> getGoodslist() {
			return goodslist;
		}

		public void setGoodslist(List<GoodsInfo> goodslist) {
			this.goodslist = goodslist;
		}

		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(status);
			dest.writeInt(receiptValue);
			dest.writeString(message);
			dest.writeList(goodslist);
		}

		public static final Parcelable.Creator<GoodsEntity> CREATOR = new Creator<GoodsEntity>(){

			@Override
			public GoodsEntity[] newArray(int arg0) {
				return null;
			}

			@Override
			public GoodsEntity createFromParcel(Parcel source) {
				GoodsEntity orderinfo = new GoodsEntity();
				orderinfo.status=source.readInt();
				orderinfo.receiptValue=source.readInt();
				orderinfo.message=source.readString();
				orderinfo.goodslist = source.readArrayList(GoodsInfo.class.getClassLoader());
				return orderinfo;
			}

		};

	}

	/**
	 * A goods line. The five-argument constructor leaves count and receiveCount at 0, and the
	 * no-argument one is what CREATOR uses.
	 */
	public static class GoodsInfo implements Parcelable {
		
		public String gId;//物品id
		public String goodsName;//物品名称
		/**
		 * goodsPrice is kept as a String, so any arithmetic on it needs parsing first.
		 */
		public String goodsPrice;//物品价格
		public String goodsType;//物品种类(中文)
		public String isNeed;//是否需要	
		public int count;
		public int receiveCount;//收到的数量
		public GoodsInfo() {
			super();
		}
		public GoodsInfo(String gId,
				String goodsName,
				String goodsPrice,
				String goodsType,
				String isNeed) {
			super();
			this.gId=gId;
			this.goodsName=goodsName;
			this.goodsPrice=goodsPrice;
			this.goodsType=goodsType;
			this.isNeed=isNeed;
			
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
		public String getGoodsType() {
			return goodsType;
		}
		public void setGoodsType(String goodsType) {
			this.goodsType = goodsType;
		}
		public String getIsNeed() {
			return isNeed;
		}
		public void setIsNeed(String isNeed) {
			this.isNeed = isNeed;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		public int getReceiveCount() {
			return receiveCount;
		}
		public void setReceiveCount(int receiveCount) {
			this.receiveCount = receiveCount;
		}

		public static final Parcelable.Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>(){

			@Override
			public GoodsInfo createFromParcel(Parcel source) {				
				// Reads five Strings and then two ints, matching writeToParcel at the bottom of
				// this class field for field.
				GoodsInfo goods = new GoodsInfo();				
				goods.gId = source.readString();										
				goods.goodsName = source.readString();						
				goods.goodsPrice = source.readString();
				goods.goodsType = source.readString();		
				goods.isNeed = source.readString();		
				goods.count = source.readInt();
				goods.receiveCount = source.readInt();
				return goods;
			}

			@Override
			public GoodsInfo[] newArray(int arg0) {
				return null;
			}
			
		};

		@Override
		public int describeContents() {
			return 0;
		}

		

		@Override
		public void writeToParcel(Parcel dest, int flag) {	
			dest.writeString(gId);
			dest.writeString(goodsName);
			dest.writeString(goodsPrice);
			dest.writeString(goodsType);
			dest.writeString(isNeed);
			dest.writeInt(count);
			dest.writeInt(receiveCount);
		}

	}

	/**
	 * A cost line whose price and name are both Strings.
	 */
	public static class CostDetail implements Parcelable {
		public String costPrice;// 价格
		public String costName;//类型

		public CostDetail() {
			super();
		}

		/**
		 * This constructor takes costPrice first, while the parcel carries costName first.
		 */
		public CostDetail(String costPrice,
								 String costName) {
			super();
			this.costPrice = costPrice;
			this.costName = costName;

		}

		public String getCostPrice() {
			return costPrice;
		}

		public void setCostPrice(String costPrice) {
			this.costPrice = costPrice;
		}

		public String getCostName() {
			return costName;
		}

		public void setCostName(String costName) {
			this.costName = costName;
		}

		public static final Parcelable.Creator<CostDetail> CREATOR = new Creator<CostDetail>(){

			@Override
			public CostDetail createFromParcel(Parcel source) {
				// Reads costName and then costPrice, the same order writeToParcel uses. A
				// CostDetail("12", "fee") therefore comes back with costPrice "12" and costName
				// "fee".
				CostDetail goods = new CostDetail();
				goods.costName = source.readString();
				goods.costPrice = source.readString();
				return goods;
			}

			@Override
			public CostDetail[] newArray(int arg0) {
				return null;
			}

		};

		@Override
		public int describeContents() {
			return 0;
		}



		@Override
		public void writeToParcel(Parcel dest, int flag) {
			dest.writeString(costName);
			dest.writeString(costPrice);
		}

	}
}
