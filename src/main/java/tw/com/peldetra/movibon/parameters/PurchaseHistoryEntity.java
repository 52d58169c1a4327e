/*
 * Parses a purchase-history JSON object into an unpaid count, a list of PurchaseDetail records and
 * four bonus totals. Only the JSONObject constructor and create(JSONObject) parse data; the
 * JSONArray constructor leaves every field at its default, and the other two factories return
 * null. Unlike the other entities, no error is caught here: a JSONException from a record or from
 * the bonus object leaves the constructor, so no partial entity is returned.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.utinity.IEntityFactory;

public class PurchaseHistoryEntity implements IEntityFactory<PurchaseHistoryEntity>{
	/**
	 * The only field without a default, so it stays null when unpaidCount is absent.
	 */
	public String unpaidCount;
	public List<PurchaseDetail> records = new ArrayList<PurchaseDetail>();
	public String totalBonus = "";
	public String remainBonus = "";
	public String expiredBonus = "";
	public String expiredDate = "";

	@Override
	public PurchaseHistoryEntity create() {
		return null;
	}

	@Override
	public PurchaseHistoryEntity create(JSONObject jsonObj) throws JSONException {
		return new PurchaseHistoryEntity(jsonObj);
	}

	@Override
	public PurchaseHistoryEntity create(JSONArray jsonArray) throws JSONException {
		return null;
	}
	
	public PurchaseHistoryEntity(){}
	
    /**
     * Takes an array but reads nothing from it, so the result matches a no-argument instance.
     */
    public PurchaseHistoryEntity(JSONArray jsonObj) throws JSONException{
    	
    }
    public PurchaseHistoryEntity(JSONObject obj) throws JSONException{
    	deserializeFromObj( obj);
    }

	private void deserializeFromObj(JSONObject obj) throws JSONException {
		
		if(obj.has("unpaidCount")){
			unpaidCount = obj.optString("unpaidCount");
		}
		if(obj.has("records")){
			JSONArray rObjs = obj.optJSONArray("records");
			// Records are kept in array order; a non-object element makes getJSONObject throw,
			// which ends the whole parse.
			for(int i=0;i<rObjs.length();i++){
				PurchaseDetail detail = new PurchaseDetail();
				JSONObject rObj = rObjs.getJSONObject(i);
				// optInt gives 0 for a missing or non-numeric type, which matches the default.
				detail.type = rObj.optInt("type");
				// A record without data is still added, with every other field at its default.
				if(rObj.has("data")){
					// When data is present it must be an object; otherwise dObj is null and the
					// has call throws.
					JSONObject dObj = rObj.optJSONObject("data");
					if(dObj.has("id")){
						detail.id = dObj.optString("id");
					}
					if(dObj.has("date")){
						detail.date = dObj.optString("date");
					}
					if(dObj.has("title")){
						detail.title = dObj.optString("title");
					}
					if(dObj.has("gift")){
						detail.gift = dObj.optString("gift");
					}
					if(dObj.has("postage")){
						detail.postage = dObj.optString("postage");
					}
					if(dObj.has("totalWeight")){
						detail.totalWeight = dObj.optString("totalWeight");
					}
					if(dObj.has("totalAmount")){
						detail.totalAmount = dObj.optString("totalAmount");
					}
					if(dObj.has("totalBonus")){
						detail.totalBonus = dObj.optString("totalBonus");
					}
					if(dObj.has("feedBackBonus")){
						detail.feedBackBonus = dObj.optString("feedBackBonus");
					}
					if(dObj.has("orderStatus")){
						// Read as ints: a text value such as "2" still gives 2, and a non-numeric
						// one gives 0.
						detail.orderStatus = dObj.optInt("orderStatus");
					}
					if(dObj.has("payMethod")){
						detail.payMethod = dObj.optInt("payMethod");
					}
					if(dObj.has("serviceCharge")){
						detail.serviceCharge = dObj.optString("serviceCharge");
					}
					if(dObj.has("checkOutUrl")){
						detail.checkOutUrl = dObj.optString("checkOutUrl");
					}
					if(dObj.has("desc")){
						detail.desc = dObj.optString("desc");
					}
					if(dObj.has("bonus")){
						detail.bonus = dObj.optString("bonus");
					}
				}
				records.add(detail);
			}
		}
		if(obj.has("bonus")){
			// Unlike the optional reads elsewhere, getJSONObject throws if bonus is not an object,
			// and the records already stored are lost with the entity.
			JSONObject rObjbonus = obj.getJSONObject("bonus");
			if(rObjbonus.has("totalBonus")){
				totalBonus = rObjbonus.optString("totalBonus");
			}
			if(rObjbonus.has("remainBonus")){
				remainBonus = rObjbonus.optString("remainBonus");
			}
			if(rObjbonus.has("expiredBonus")){
				expiredBonus = rObjbonus.optString("expiredBonus");
			}
			if(rObjbonus.has("expiredDate")){
				expiredDate = rObjbonus.optString("expiredDate");
			}
		}
	}
	
	/**
	 * Inner non-static class for one purchase; text fields start empty and int fields start at 0
	 * until parsed.
	 */
	public class PurchaseDetail{
		public int type = 0;
		public String id = "";
		public String date = "";
		public String title = "";
		public String gift = "";
		public String postage = "";
		public String totalWeight = "";
		public String totalAmount = "";
		public String totalBonus = "";
		public String feedBackBonus = "";
		public int orderStatus = 0;
		public int payMethod = 0;
		public String serviceCharge = "";
		public String checkOutUrl = "";
		public String desc = "";
		public String bonus = "";
	}

}
