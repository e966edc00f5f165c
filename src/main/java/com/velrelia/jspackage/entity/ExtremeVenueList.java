/*
 * Holds a venue-list response: a status string, a message string and a list of venues, where each
 * venue has a name, an int id, a type string and four lists of venue-type entries. Venue is an
 * inner class of ExtremeVenueList and VenueType is an inner class of Venue, so each instance keeps
 * a reference to its enclosing object and has to be created through one, for example list.new
 * Venue() and then venue.new VenueType().
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 球场Entity类
 *
 */
public class ExtremeVenueList implements Serializable {
    private String Status;
    private String Message;
    /**
     * There is no initializer, so getVenueArr returns null until setVenueArr stores a list;
     * callers should check before iterating.
     */
    private List<Venue> venueArr;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public List<Venue> getVenueArr() {
        return venueArr;
    }

    public void setVenueArr(List<Venue> venueArr) {
        this.venueArr = venueArr;
    }

    /**
     * Non-static, so a Venue cannot be built without an ExtremeVenueList instance to attach it to.
     */
    public class Venue {
        private String venueName;//球场名
        private int venueId;//球场ID
        private String typeStr;//球场类型集合
        /**
         * The four type lists start as empty ArrayLists, so the getters return a list callers can
         * add to right away; each setter swaps in the given reference, and passing null makes the
         * matching getter return null.
         */
        private List<VenueType> threeList = new ArrayList<VenueType>();
        private List<VenueType> fiveList = new ArrayList<VenueType>();
        private List<VenueType> sevenList = new ArrayList<VenueType>();
        private List<VenueType> elevenList = new ArrayList<VenueType>();

        public String getVenueName() {
            return venueName;
        }

        public void setVenueName(String venueName) {
            this.venueName = venueName;
        }

        public int getVenueId() {
            return venueId;
        }

        public void setVenueId(int venueId) {
            this.venueId = venueId;
        }

        public String getTypeStr() {
            return typeStr;
        }

        public void setTypeStr(String typeStr) {
            this.typeStr = typeStr;
        }

        public List<VenueType> getThreeList() {
            return threeList;
        }

        public void setThreeList(List<VenueType> threeList) {
            this.threeList = threeList;
        }

        public List<VenueType> getFiveList() {
            return fiveList;
        }

        public void setFiveList(List<VenueType> fiveList) {
            this.fiveList = fiveList;
        }

        public List<VenueType> getSevenList() {
            return sevenList;
        }

        public void setSevenList(List<VenueType> sevenList) {
            this.sevenList = sevenList;
        }

        public List<VenueType> getElevenList() {
            return elevenList;
        }

        public void setElevenList(List<VenueType> elevenList) {
            this.elevenList = elevenList;
        }

        public class VenueType {
            private String speciesName;
            private int vtId;
            private int size;
            /**
             * Held as a string rather than a boolean; nothing in this class reads or checks its
             * value.
             */
            private String isHalf;

            public String getSpeciesName() {
                return speciesName;
            }

            public void setSpeciesName(String speciesName) {
                this.speciesName = speciesName;
            }

            public int getVtId() {
                return vtId;
            }

            public void setVtId(int vtId) {
                this.vtId = vtId;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public String getIsHalf() {
                return isHalf;
            }

            public void setIsHalf(String isHalf) {
                this.isHalf = isHalf;
            }
        }
    }
}
