/*
 * Builds an entity of type T, either empty or from a parsed JSON object or array. JSONUtil calls
 * the two JSON forms.
 */
package tw.com.peldetra.movibon.utinity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface IEntityFactory<T> {
	T create();

	T create(JSONObject jsonObject) throws JSONException;

	T create(JSONArray jsonArray) throws JSONException;

}
