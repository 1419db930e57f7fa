/*
 * Mutable holder for six activity values that are set one at a time and serialized together by
 * toJson.
 */
package com.games.gp.sdks.account;

import org.json.JSONObject;

public class ActivityData {

    private int score;
    private String dropCount;
    private int dayCharge;
    private int level;
    private int totalPrice;
    private String data;
    
    public void setData(String data){
    	this.data = data;
    }
    
    public void setScore(int score){
        this.score = score;
    }
    
    public void setDropCount(String dropCount){
        this.dropCount = dropCount;
    }
    
    public void setDayCharge(int dayCharge){
        this.dayCharge = dayCharge;
    }
    
    public void setLevel(int level){
        this.level = level;
    }
    
    public void setTotalPrice(int totalPrice){
        this.totalPrice = totalPrice;
    }
    
    /**
     * Returns an empty string if building the object throws. With org.json, putting a null String
     * removes the key, so an unset dropCount or data is left out of the output instead of being
     * written as null.
     */
    public String toJson(){
        String json = "";
        try{
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("score", score);
            jsonObj.put("dropCount", dropCount);
            jsonObj.put("dayCharge", dayCharge);
            jsonObj.put("level", level);
            jsonObj.put("totalPrice", totalPrice);
            jsonObj.put("data", data);
            json = jsonObj.toString();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return json;
    }
}
