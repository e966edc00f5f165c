/*
 * Holds the signed-in user as public string fields: the reply Status and Message, id, token, name,
 * phone, balance, picture paths, a second lower-case message and inService. Every field except
 * Status and Message has both a getter and a setter, and Status has only a setter. It flattens to
 * a Parcel as eleven strings in declaration order and CREATOR reads them back in that same order,
 * so a new field must be added at the same position in both.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户 (user/login, user/phoneLogin): Status "1" 为登录成功, 失败时 Message 为提示.
 * The login reply also carries a lower-case message, kept in config as "message". Parcelable so
 * the activities can keep it in their saved state.
 */
public class User implements Parcelable {
	/**
	 * Status and Message are separate fields from the lower-case message; Java names are
	 * case-sensitive, so getMessage and setMessage touch only the lower-case one.
	 */
	public String Status;
	public String Message;
	public String userId;
	public String token;
	public String userName;
	public String phone;
	public String balance;
	public String userPic;
	public String message;
	public String inService;
	public String newUserPic;

	public void setStatus(String status) {
		this.Status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getInService() {
		return inService;
	}

	public void setInService(String inService) {
		this.inService = inService;
	}

	public String getNewUserPic() {
		return newUserPic;
	}

	public void setNewUserPic(String newUserPic) {
		this.newUserPic = newUserPic;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written.
		return 0;
	}

	/**
	 * The write order is matched one-to-one by CREATOR below.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Status);
		dest.writeString(Message);
		dest.writeString(userId);
		dest.writeString(token);
		dest.writeString(userName);
		dest.writeString(phone);
		dest.writeString(balance);
		dest.writeString(userPic);
		dest.writeString(message);
		dest.writeString(inService);
		dest.writeString(newUserPic);
	}

	public static final Parcelable.Creator<User> CREATOR = new Creator<User>() {

		@Override
		public User createFromParcel(Parcel source) {
			// Starts from the no-arg constructor with every field null; a null written by
			// writeString reads back as null, so unset fields survive the round trip unchanged.
			User user = new User();
			user.Status = source.readString();
			user.Message = source.readString();
			user.userId = source.readString();
			user.token = source.readString();
			user.userName = source.readString();
			user.phone = source.readString();
			user.balance = source.readString();
			user.userPic = source.readString();
			user.message = source.readString();
			user.inService = source.readString();
			user.newUserPic = source.readString();
			return user;
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
