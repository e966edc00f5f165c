/*
 * Holds a team record behind getter/setter pairs with no logic between them: a status, message and
 * data envelope, the team's own figures, and two lists of timListitem entries and teamPersonitem
 * members. Whatever code fills the object decides every value, since nothing here derives one
 * field from another. Both list types are non-static inner classes. Each of their instances is
 * therefore tied to an enclosing MyTim, and serializing one also writes that MyTim, which is
 * Serializable too.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * With no serialVersionUID declared, the JVM derives one from the class shape, so adding, removing
 * or retyping a field makes earlier serialized copies unreadable.
 */
public class MyTim implements Serializable{
	private String status;
	private String message;
	/**
	 * data is kept as a raw String rather than a typed object, so any structure inside it is left
	 * for the caller to parse.
	 */
	private String data;
	private String teamName;
	private String teamIcon;
	/**
	 * These int fields start at 0 when never set, so a zero here cannot be told apart from a value
	 * that was never supplied.
	 */
	private int totalCount;
	private int userId;
	private String teamColor;
	private int lev;
	private int experience;
	/**
	 * shenglv is a String, while fu, sheng and ping next to it are ints, so it is stored and shown
	 * as text and is not computed from them here.
	 */
	private String shenglv;
	private int fu;
	private int sheng;
	private int ping;
	private int creditValue;
	private int isMatch;
	private int teamNum;
	/**
	 * This userTeamId is independent of the field of the same name in timListitem; setting one
	 * never updates the other.
	 */
	private int userTeamId;
	private String teamCustomPic;

	public String getTeamCustomPic() {
		return teamCustomPic;
	}

	public void setTeamCustomPic(String teamCustomPic) {
		this.teamCustomPic = teamCustomPic;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public String getTeamColor() {
		return teamColor;
	}
	public void setTeamColor(String teamColor) {
		this.teamColor = teamColor;
	}
	public int getLev() {
		return lev;
	}
	public void setLev(int lev) {
		this.lev = lev;
	}
	public int getIsMatch() {
		return isMatch;
	}
	public void setIsMatch(int isMatch) {
		this.isMatch = isMatch;
	}
	public int getUserTeamId() {
		return userTeamId;
	}
	public void setUserTeamId(int userTeamId) {
		this.userTeamId = userTeamId;
	}
	public int getTeamNum() {
		return teamNum;
	}
	public void setTeamNum(int teamNum) {
		this.teamNum = teamNum;
	}
	public int getCreditValue() {
		return creditValue;
	}
	public void setCreditValue(int creditValue) {
		this.creditValue = creditValue;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getShenglv() {
		return shenglv;
	}
	public void setShenglv(String shenglv) {
		this.shenglv = shenglv;
	}
	public int getExperience() {
		return experience;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}
	public int getFu() {
		return fu;
	}
	public void setFu(int fu) {
		this.fu = fu;
	}
	public int getSheng() {
		return sheng;
	}
	public void setSheng(int sheng) {
		this.sheng = sheng;
	}
	public int getPing() {
		return ping;
	}
	public void setPing(int ping) {
		this.ping = ping;
	}
	public String getTeamIcon() {
		return teamIcon;
	}
	public void setTeamIcon(String teamIcon) {
		this.teamIcon = teamIcon;
	}
	/**
	 * Both lists start as empty ArrayLists, so on a fresh object the getters return an empty list
	 * rather than null. The setters store the given reference as is, null included.
	 */
	private List<timListitem> timList = new ArrayList<timListitem>();
	private List<teamPersonitem> teamPerson = new ArrayList<teamPersonitem>();
	/**
	 * Returns the live list, so adding or removing through it changes this MyTim directly.
	 */
	public List<timListitem> getTimList() {
		return timList;
	}
	public void setTimList(List<timListitem> timList) {
		this.timList = timList;
	}
	public List<teamPersonitem> getTeamPerson() {
		return teamPerson;
	}
	public void setTeamPerson(List<teamPersonitem> teamPerson) {
		this.teamPerson = teamPerson;
	}
	/**
	 * A non-static inner class, so an instance can only be made through an enclosing MyTim, as in
	 * myTim.new timListitem().
	 */
	public class timListitem implements Serializable{
		private int experienceCount;
		private int integralCount;
		private String timName;
		private int userTeamId;
		private int creditValueCount;
		private int pm;
		private int ltId;
		private int type;
		/**
		 * From here down the fields are boxed Integer and start as null, unlike the int fields
		 * above. Unboxing an unset one into an int throws NullPointerException.
		 */
		private Integer matchType;
		private String matchTypeDesc;
		private Integer joinOutTim;
		private Integer personSurplus;
		private Integer maxProve;
		private Integer isStart;
		private Integer oneUserId;

		public Integer getOneUserId() {
			return oneUserId;
		}

		public void setOneUserId(Integer oneUserId) {
			this.oneUserId = oneUserId;
		}

		public Integer getIsStart() {
			return isStart;
		}

		public void setIsStart(Integer isStart) {
			this.isStart = isStart;
		}

		public Integer getMaxProve() {
			return maxProve;
		}

		public void setMaxProve(Integer maxProve) {
			this.maxProve = maxProve;
		}

		public Integer getPersonSurplus() {
			return personSurplus;
		}

		public void setPersonSurplus(Integer personSurplus) {
			this.personSurplus = personSurplus;
		}

		public Integer getJoinOutTim() {
			return joinOutTim;
		}

		public void setJoinOutTim(Integer joinOutTim) {
			this.joinOutTim = joinOutTim;
		}

		public Integer getMatchType() {
			return matchType;
		}

		public void setMatchType(Integer matchType) {
			this.matchType = matchType;
		}

		public String getMatchTypeDesc() {
			return matchTypeDesc;
		}

		public void setMatchTypeDesc(String matchTypeDesc) {
			this.matchTypeDesc = matchTypeDesc;
		}

		public int getExperienceCount() {
			return experienceCount;
		}
		public void setExperienceCount(int experienceCount) {
			this.experienceCount = experienceCount;
		}
		public int getIntegralCount() {
			return integralCount;
		}
		public void setIntegralCount(int integralCount) {
			this.integralCount = integralCount;
		}
		public String getTimName() {
			return timName;
		}
		public void setTimName(String timName) {
			this.timName = timName;
		}
		public int getUserTeamId() {
			return userTeamId;
		}
		public void setUserTeamId(int userTeamId) {
			this.userTeamId = userTeamId;
		}
		public int getCreditValueCount() {
			return creditValueCount;
		}
		public void setCreditValueCount(int creditValueCount) {
			this.creditValueCount = creditValueCount;
		}
		public int getPm() {
			return pm;
		}
		public void setPm(int pm) {
			this.pm = pm;
		}
		public int getLtId() {
			return ltId;
		}
		public void setLtId(int ltId) {
			this.ltId = ltId;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
	}
	/**
	 * Also a non-static inner class bound to an enclosing MyTim. Its ints start at 0 and its
	 * Strings start at null.
	 */
	public class teamPersonitem implements Serializable{
		private int userId;
		private int personPosition;
		private int personId;
		private String picture;
		private String phone;
		private String nickname;
		private String newUserPic;

		/**
		 * newUserPic is stored apart from picture; the two are separate fields and neither falls
		 * back to the other.
		 */
		public String getNewUserPic() {
			return newUserPic;
		}

		public void setNewUserPic(String newUserPic) {
			this.newUserPic = newUserPic;
		}

		public String getPicture() {
				return picture;
			}
			public void setPicture(String picture) {
				this.picture = picture;
			}
		public int getPersonPosition() {
			return personPosition;
		}
		public void setPersonPosition(int personPosition) {
			this.personPosition = personPosition;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		public int getPersonId() {
			return personId;
		}
		public void setPersonId(int personId) {
			this.personId = personId;
		}
	}
}
