/*
 * Filters a VenueDetail's slots down to the ones a user asked for. getDataByLonditionTime runs two
 * passes in order. First, getVenueForCondition1 picks the venue-size list whose tag matches the
 * category and gathers the slots of each entry whose level name matches. Then
 * getVenueForCondition2 runs only when a time string longer than ten characters is given, and
 * keeps the slots whose start time falls inside that window. Every method is static, keeps no
 * state and returns a new list.
 */
package com.velrelia.jspackage.utils;

import com.velrelia.jspackage.entity.VenueDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VenueDetalsCategoryUtils
{
    /**
     * Returns an empty list when vd is null; a time string of ten characters or fewer skips the
     * time pass, leaving only the category and level match.
     */
    public static List<VenueDetail.VenueCondition> getDataByLonditionTime(VenueDetail vd, String categoryCondition, String vipCondition, String timeCondition)
    {
        List<VenueDetail.VenueCondition> results = new ArrayList<>();
        if (vd != null)
        {
            //第一个条件，场地类型，VIP等级
            results = getVenueForCondition1(vd, categoryCondition, vipCondition);
            //第二个条件 时间段
            if (!JudgeConstancUtils.isEmpty(timeCondition) && timeCondition.length() > 10)
            {
                results = getVenueForCondition2(results, timeCondition);
            }

        }
        return results;
    }

    /**
     * 获取在某些时间范围内的场地详情
     */
    public static List<VenueDetail.VenueCondition> getVenueForCondition2(List<VenueDetail.VenueCondition> lists, String timeCondition)
    {
        List<VenueDetail.VenueCondition> datas = new ArrayList<>();

        // Both window ends and every slot time are parsed as clock times on the same default day,
        // so comparing getTime values compares times of day.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        //分割出时间范围
        String conditionStartTime = timeCondition.substring(0, 5);
        // Expects "HH:mm-HH:mm" (11 chars); a shorter string throws StringIndexOutOfBoundsException,
        // which the ParseException catch does not handle, so callers check the length first.
        String conditionEndTime = timeCondition.substring(6, 11);
        //开始时间对象和结束对象
        Date conditionTimeStart;
        Date conditionTimeEnd;

        try
        {
            conditionTimeStart = formatter.parse(conditionStartTime);
            conditionTimeEnd = formatter.parse(conditionEndTime);
            for (int i = 0; i < lists.size(); i++)
            {
                //临时存储
                VenueDetail.VenueCondition tempVenueCondition = lists.get(i);

                String tempStartTime = tempVenueCondition.startTime;
                String tempEndTime = tempVenueCondition.endTime;

                //临时转化小时
                int tempConditionTime1 = Integer.parseInt(tempStartTime.substring(0, 2));
                // Slot times must begin with two digits; anything else throws
                // NumberFormatException, which the ParseException catch below does not handle.
                int tempConditionTime2 = Integer.parseInt(tempEndTime.substring(0, 2));
                //开始时间对象和结束时间对象
                Date tempTimeStart;
                Date tempTimeEnd;


                //过了午夜12点，结束时间的小时小于开始时间的小时 则要处理 08:00 - 07:00；
                if (tempConditionTime2 < tempConditionTime1)
                {
                    // A slot that crosses midnight has its end hour pushed past 24, e.g. start
                    // 22:00 and end 02:00 give end 26:00, which the lenient default parser reads
                    // as 02:00 the next day.
                    int tempConditionHour = tempConditionTime2 + 24;
                    tempEndTime = tempConditionHour + tempEndTime.substring(2, 5);
                }
                tempTimeStart = formatter.parse(tempStartTime);
                tempTimeEnd = formatter.parse(tempEndTime);


                //用开始时间做比较
                if (tempTimeStart.getTime() >= conditionTimeStart.getTime() && tempTimeStart.getTime() <= conditionTimeEnd.getTime())
                {
                    // A slot is kept when its start lies in the window, inclusive at both ends:
                    // with 09:00-12:00, starts of 09:00 and 12:00 are kept and 12:30 is not, while
                    // a window like 22:00-02:00 keeps nothing.
                    datas.add(tempVenueCondition);
                }
            }

            return datas;
        } catch (ParseException e)
        {
            // On a parse failure, the slots matched before the bad entry are still returned.
            e.printStackTrace();
        }
        return datas;

    }

    /**
     * 筛选场地类型和VIP等级
     */
    public static List<VenueDetail.VenueCondition> getVenueForCondition1(VenueDetail venuedata, String category, String levelCategory)
    {
        List<VenueDetail.VenueCondition> datas = new ArrayList<>();
        // category must not be null, since equals is called on it; a category matching no tag, or
        // a null list for the matched size, gives an empty list.
        if (category.equals(VenueInfoData.THREE_TAG))
        {
            if (venuedata.threeList != null)
            {
                for (int i = 0; i < venuedata.getThreeList().size(); i++)
                {
                    VenueDetail.VenueDetalisEntity vdata = venuedata.getThreeList().get(i);
                    // Every entry with the requested level name adds all its slots, so entries
                    // sharing a level name are merged in list order.
                    if (vdata.levelName.equals(levelCategory))
                    {
                        datas.addAll(vdata.list);
                    }
                }
                return datas;
            }
        } else if (category.equals(VenueInfoData.FIVE_TAG))
        {
            if (venuedata.fiveList != null)
            {
                for (int i = 0; i < venuedata.getFiveList().size(); i++)
                {
                    VenueDetail.VenueDetalisEntity vdata = venuedata.getFiveList().get(i);
                    if (vdata.levelName.equals(levelCategory))
                    {
                        datas.addAll(vdata.list);
                    }
                }
            }
        } else if (category.equals(VenueInfoData.SEVEN_TAG))
        {
            if (venuedata.sevenList != null)
            {
                for (int i = 0; i < venuedata.getSevenList().size(); i++)
                {
                    VenueDetail.VenueDetalisEntity vdata = venuedata.getSevenList().get(i);
                    if (vdata.levelName.equals(levelCategory))
                    {
                        datas.addAll(vdata.list);
                    }
                }
            }
        } else if (category.equals(VenueInfoData.ELEVEN_TAG))
        {
            if (venuedata.elevenList != null)
            {
                for (int i = 0; i < venuedata.getElevenList().size(); i++)
                {
                    VenueDetail.VenueDetalisEntity vdata = venuedata.getElevenList().get(i);
                    if (vdata.levelName.equals(levelCategory))
                    {
                        datas.addAll(vdata.list);
                    }
                }
            }
        }
        return datas;
    }
}
