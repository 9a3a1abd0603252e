/*
 * Builds the "clever" request. load stores page, version, user labels, keyword and filter, then
 * passes callback and a state listener to cache.a. When that listener receives the state a_2.e, it
 * posts requestWhat so the base handler sends request. callback.a puts the stored fields into a
 * one-element JSON array, gives its text to utils.a.b, and sets the result as "clever" on a fresh
 * body together with the common params. It then sets ParamEncoder.encode of the body as the only
 * "p" value on a new request. setListener must be called before that post for the listener to
 * reach the send.
 */
package com.obsadex.cache;

import android.content.Context;
import android.text.TextUtils;

import com.obsadex.core.ParamEncoder;
import com.mobvista.msdk.MobVistaConstans;
import com.mobvista.msdk.base.common.net.l;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CleverRequest extends BaseRequest {
	private String page;
	private String version;
	private List<String> userLabels;
	private String keyword;
	private String filter;

	public CleverRequest(Context context) {
		super(context);
	}

	public final void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public final void load(String page, String version, List<String> userLabels,
			String keyword, String filter) {
		this.page = page;
		this.version = version;
		this.userLabels = userLabels;
		this.keyword = keyword;
		this.filter = filter;
		// With a null cache, for example after construction with a null context, load only stores
		// the fields.
		if (cache != null && callback != null)
			cache.a(callback, new com.mobvista.msdk.base.common.e.a.b() {
				@Override
				public final void a(int state) {
					// The post also needs a non-null context and handler.
					if (state == com.mobvista.msdk.base.common.e.a.a_2.e
							&& context != null && handler != null)
						handler.sendEmptyMessage(requestWhat);
				}
			});
	}
	
	private com.mobvista.msdk.base.common.e.a callback = new com.mobvista.msdk.base.common.e.a() {
		@Override
		public final void a() {
			String v;
			try {
				String strPage = CleverRequest.this.page;
				String strVersion = CleverRequest.this.version;
				List<String> abtestUserLabels = CleverRequest.this.userLabels;
				String strKeyword = CleverRequest.this.keyword;
				String strFilters = CleverRequest.this.filter;
				
				// Null or empty version and page become "". keyword and filter go in unchanged,
				// and JSONObject.put with a null value leaves that key out.
				if (TextUtils.isEmpty(strVersion)) {
					strVersion = "";
				}
				if (TextUtils.isEmpty(strPage)) {
					strPage = "";
				}
				JSONArray jsonArray = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					json.put("p", strPage);
					json.put("v", strVersion);
					JSONArray labels = new JSONArray();
					// A null label list still produces "ul" as an empty array.
					if (abtestUserLabels != null && abtestUserLabels.size() >= 0) {
						for(int i=0;i<abtestUserLabels.size();i++) {
							labels.put(abtestUserLabels.get(i));
						}
					}
					
					json.put("ul", labels);
					json.put("kw", strKeyword);
					json.put("fl", strFilters);
				} catch (Throwable e) {
					if (MobVistaConstans.DEBUG) {
						e.printStackTrace();
					}
				}
				jsonArray.put(json);
				v = com.mobvista.msdk.base.utils.a.b(jsonArray.toString());
				// body is replaced on every run, so values from an earlier load do not carry over.
				body = new l();
				if (body != null && context != null) {
					body.a("clever", v);
				}
				addCommonParams(body);
			} catch (Throwable e) {
				if (MobVistaConstans.DEBUG) {
					e.printStackTrace();
				}
			}
			// p stays "" only when body is null; otherwise it is encoded from whatever body holds
			// when the try block ends.
			String p = "";
			if (body != null) {
				p = ParamEncoder.encode(body.b());
			}
			request = new l();
			request.a("p", p);
		}

		@Override
		public final void b() {
			
		}
	};

	private l body = new l();

	@Override
	protected final void addCommonParams(l local) {
		super.addCommonParams(local);
		// The "is_clever" value is added after all the base class's common fields.
		local.a("is_clever", com.mobvista.msdk.base.common.a_2.r);
	}
}
