/*
 * Models a venue listing: overall and per-district counts as strings, with each district holding
 * its own venues. Both district and venue lists start as empty ArrayLists, so a fresh object
 * returns empty lists rather than null until a setter replaces them. Venue is Serializable and
 * exposes public fields. Most of its fields are read and written directly, while a few also have
 * getters or setters.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VenueList {

    /**
     * Counts are kept as strings and are never parsed or checked against the sizes of the lists
     * they describe.
     */
    public String allVenueCount;
    public String districtCount;
    /**
     * setDistrictList stores the passed reference itself, so later changes to that list show up
     * here and a null argument makes getDistrictList return null.
     */
    public List<DistrictVenues> districtList = new ArrayList<DistrictVenues>();

    public String getAllVenueCount()
    {
        return allVenueCount;
    }
    public void setAllVenueCount(String allVenueCount)
    {
        this.allVenueCount = allVenueCount;
    }
    public String getDistrictCount()
    {
        return districtCount;
    }
    public void setDistrictCount(String districtCount)
    {
        this.districtCount = districtCount;
    }
    public List<DistrictVenues> getDistrictList()
    {
        return districtList;
    }
    public void setDistrictList(List<DistrictVenues> districtList)
    {
        this.districtList = districtList;
    }


    public static class DistrictVenues
    {
        public String districtName;
        /**
         * A string count separate from venueList.size(); the two are not kept in step.
         */
        public String venueCount;

        /**
         * Starts empty; like the outer list, its setter swaps in the caller's reference.
         */
        public List<Venue> venueList = new ArrayList<Venue>();


        public String getDistrictName()
        {
            return districtName;
        }
        public void setDistrictName(String districtName)
        {
            this.districtName = districtName;
        }
        public String getVenueCount()
        {
            return venueCount;
        }
        public void setVenueCount(String venueCount)
        {
            this.venueCount = venueCount;
        }
        public List<Venue> getVenueList()
        {
            return venueList;
        }
        public void setVenueList(List<Venue> venueList)
        {
            this.venueList = venueList;
        }
    }

    /**
     * Serializable so a whole venue can be passed as an Intent extra or kept in a Bundle; every
     * list stored in it must also be serializable for that to succeed.
     */
    public static class Venue implements Serializable{
        public String venueCategory;
        public String venueName;
        public String venueId;
        public String venueAddr;
        public String pic;
        /**
         * Unlike the district lists, venueTag and picTagList start null until assigned.
         */
        public List<String> venueTag;
        public List<String> picTagList;
        public String venueLocation;
        public String venuePhone;
        public String venuePicUrl;
        public String venueNotice;
        public String haveCard;
        public String dayCount;
        /**
         * A picture array held apart from pic, thumbnailPic, originalPic and venuePicUrl; nothing
         * here links them.
         */
        public String[] picArray;
        public String thumbnailPic;
        public String originalPic;
        /**
         * Coordinates stay strings; any caller that needs numbers must parse them itself.
         */
        public String longitude;
        public String latitude;

        public String getVenueCategory()
        {
            return venueCategory;
        }
        public void setVenueCategory(String venueCategory)
        {
            this.venueCategory = venueCategory;
        }
        public String getVenueName()
        {
            return venueName;
        }
        public void setVenueName(String venueName)
        {
            this.venueName = venueName;
        }
        public String getVenueId()
        {
            return venueId;
        }
        public void setVenueId(String venueId)
        {
            this.venueId = venueId;
        }
        public String getVenueAddr()
        {
            return venueAddr;
        }
        public void setVenueAddr(String venueAddr)
        {
            this.venueAddr = venueAddr;
        }
        public String getPic()
        {
            return pic;
        }
        public void setPic(String pic)
        {
            this.pic = pic;
        }
        public List<String> getVenueTag()
        {
            return venueTag;
        }
        public void setVenueTag(List<String> venueTag)
        {
            this.venueTag = venueTag;
        }
        public List<String> getPicTagList()
        {
            return picTagList;
        }
        public void setPicTagList(List<String> picTagList)
        {
            this.picTagList = picTagList;
        }
        /**
         * haveCard and venuePhone have getters only, and fields such as venueLocation, venueNotice
         * and dayCount have neither, so they are reached through the public fields.
         */
        public String getHaveCard()
        {
            return haveCard;
        }
        public String getVenuePhone()
        {
            return venuePhone;
        }
    }

}
