/*
 * Wraps the shop's REST order endpoints in asynchronous calls that report back through
 * SampleResponseListener1 callbacks. Each request method reads the stored access token and builds
 * an InputBean with a bearer Authorization header plus query parameters or a JSON body. It then
 * hands the InputBean to HttpClient with an adapter that forwards start, success, finish and the
 * three failure kinds to the caller's listener, wrapping unclassified exceptions in a
 * ResponseException with a localized message. The batch deletions share the pendingResults list,
 * which collects one result per item until the expected count is reached; deleteItemsThenReview
 * then chains a review and re-adds the items to a freshly loaded cart. The ORDER_STATUS values
 * supply the status strings used both in list filters and in the tallies of getOrderCount.
 */
package cn.pritenia.Meiye.model;

import android.util.Pair;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.entity.CommerceLineItemsEntity;
import cn.pritenia.Meiye.entity.Order;
import cn.pritenia.Meiye.entity.OrderCount;
import cn.pritenia.Meiye.entity.OrderPayEntity;
import cn.pritenia.Meiye.entity.RedeemResponse;
import cn.pritenia.Meiye.model.auth.LoginApi;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.HttpClient;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.Misc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class OrderModel {

	/**
	 * Results of the current batch deletion, one Pair per line item: true for an item whose delete
	 * succeeded, false for one that failed. It is cleared at the start of each batch and only
	 * appended through recordItemResult, so its size counts the requests that have answered so
	 * far.
	 */
	private List<Pair<Boolean, CommerceLineItemsEntity>> pendingResults = new ArrayList<Pair<Boolean, CommerceLineItemsEntity>>();

	// records one item's result; true once all expected results are in
	private synchronized boolean recordItemResult(
			Pair<Boolean, CommerceLineItemsEntity> result, int total) {
		// Synchronized so that callbacks arriving on different threads see a consistent size after
		// their own add. With total 3, successive calls return false, false, true, so only the
		// third answer triggers the completion step.
		pendingResults.add(result);
		return pendingResults.size() == total;
	}

	/**
	 * delete items in Pending order before review
	 * 
	 * @param items
	 * @param order
	 * @param listener
	 */
	public void deleteItemsThenReview(final List<CommerceLineItemsEntity> items,
			Order order, final SampleResponseListener1 listener) {
		// The caller's start is sent here once. The deletions and the review below forward no
		// start of their own, so the caller sees one start and, through reviewListener, one
		// finish. Both listener and order must be non-null, since both are used without a check.
		listener.onRequestStart();
		final String orderNumber = order.getOrder_number();
		// Adapter for the review step: it forwards success, failure and finish to the caller but
		// not start, which was already sent above.
		final SampleResponseListener1 reviewListener = new SampleResponseListener1() {

			@Override
			public void onRequestStart() {

			}

			@Override
			public void onRequestSuccess(Object result) {
				// review pending order successfully
				final Order order = (Order) result;
				// The caller gets the reviewed order before the cart reload starts, so the
				// re-adding of items below happens after the caller's success handling.
				listener.onRequestSuccess(order);

				// reinitialize pending order
				final ShoppingCartModel cartModel = new ShoppingCartModel();
				// Loads the cart anew after the review and re-adds each item to the new cart order
				// with its quantity and product. Neither the load nor the adds report anything to
				// the caller.
				cartModel.loadCart(new SampleResponseListener1() {

					@Override
					public void onRequestSuccess(Object result) {
						Order newOrder = (Order) result;
						// A null items list means nothing was deleted, so there is nothing to
						// restore.
						if (items == null) {
							return;
						}
						for (CommerceLineItemsEntity item : items) {
							// The quantity is cast to int, so any fractional part is dropped. The
							// null last argument gives addLineItem no listener.
							cartModel.addLineItem((int) item.getQuantity(),
									item.getCommerce_product(),
									newOrder.getOrder_id(), null);
						}
					}

					@Override
					public void onRequestStart() {
					}

					@Override
					public void onRequestFinish() {
					}

					@Override
					public void onRequestFail(ResponseException responseException) {
					}

				});
			}

			@Override
			public void onRequestFail(ResponseException hre) {
				listener.onRequestFail(hre);
			}

			@Override
			public void onRequestFinish() {
				listener.onRequestFinish();
			}

		};

		// With no items to delete, the review starts at once and the batch bookkeeping is not
		// touched.
		if (items == null || items.size() == 0) {
			reviewOrder(orderNumber, reviewListener);
			return;
		}

		// Reset before the requests go out, so that results from an earlier batch do not count
		// toward this one.
		pendingResults.clear();
		final int total = items.size();
		for (final CommerceLineItemsEntity item : items) {
			// Each item is deleted in its own request, and the batch waits until all of them have
			// answered.
			deleteLineItem(item, new SampleResponseListener1() {

				@Override
				public void onRequestSuccess(Object result) {
					// Success and failure both count toward total, so the review runs once every
					// item has answered, even if some deletions failed. For example, with three
					// items where two are deleted and one fails, whichever answer is recorded
					// third starts the review.
					if (recordItemResult(new Pair<Boolean, CommerceLineItemsEntity>(
							true, item), total)) {
						// all items processed
						reviewOrder(orderNumber, reviewListener);
					}
				}

				@Override
				public void onRequestStart() {

				}

				@Override
				public void onRequestFinish() {

				}

				@Override
				public void onRequestFail(ResponseException responseException) {
					// A failed deletion is recorded as false and still counts toward total, so one
					// failure cannot hold the review back.
					if (recordItemResult(
							new Pair<Boolean, CommerceLineItemsEntity>(false,
									item), total)) {
						// all items processed
						reviewOrder(orderNumber, reviewListener);
					}
				}
			});
		}
	}

	/**
	 * delete line items in order cart
	 * 
	 * @param lineItems
	 * @param listener
	 */
	public void deleteLineItems(List<CommerceLineItemsEntity> lineItems,
			final SampleResponseListener1 listener) {
		// The caller here receives only onRequestStart and, once every item has answered,
		// onRequestFinish; no per-item result, onRequestSuccess or onRequestFail reaches it.
		// lineItems must be non-null. With an empty list no request is sent, so no finish follows.
		if (listener != null) {
			listener.onRequestStart();
		}
		// The pendingResults list is shared with deleteItemsThenReview and is cleared here for
		// this batch.
		pendingResults.clear();
		int total = lineItems.size();
		for (final CommerceLineItemsEntity item : lineItems) {
			deleteLineItem(item, new SampleResponseListener1() {

				@Override
				public void onRequestSuccess(Object result) {
					// The finish fires on the last recorded answer, whether that answer was a
					// success or a failure.
					if (recordItemResult(new Pair<Boolean, CommerceLineItemsEntity>(
							true, item), total) && listener != null) {
						listener.onRequestFinish();
					}
				}

				@Override
				public void onRequestStart() {

				}

				@Override
				public void onRequestFinish() {

				}

				@Override
				public void onRequestFail(ResponseException responseException) {
					if (recordItemResult(
							new Pair<Boolean, CommerceLineItemsEntity>(false,
									item), total) && listener != null) {
						listener.onRequestFinish();
					}
				}
			});
		}
	}

	/**
	 * Review an order
	 * 
	 * @param orderNumber
	 * 
	 * @param listener
	 */
	public void reviewOrder(String orderNumber,
			final SampleResponseListener1 listener) {
		// The stored token is dereferenced without a check, so a token must be stored before this
		// call. Every request method below follows the same rule.
		AccessTokenEntity accessToken = TokenStore.getAccessToken();

		InputBean inputBean = new InputBean();
		// The request carries no body; only the JSON content type is declared.
		inputBean.addHeader("Content-Type",
				"application/json");
		inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken
				.getAccess_token()));

		String url = "https://m.shop.example/rest/order/" + orderNumber + "/review";
		HttpClient.post(url, inputBean, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onRequestStart();
				}
			}

			@Override
			public void onSuccess(String content) {
				// The response is turned into an Order by ShoppingCartModel.parseOrder rather than
				// by fastjson's bean mapping. deleteItemsThenReview casts the success result to
				// Order, so it relies on this type.
				Order order = ShoppingCartModel.parseOrder(JSON
						.parseObject(content));
				if (listener != null) {
					listener.onRequestSuccess(order);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onRequestFinish();
				}
			}

			@Override
			public void onHttpException(HttpResponseException hre) {
				if (listener != null) {
					listener.onRequestFail(hre);
				}
			}

			@Override
			public void onBusinessException(BusinessException be) {
				if (listener != null) {
					listener.onRequestFail(be);
				}
			}

			@Override
			public void onOtherException(Throwable e) {
				if (listener != null) {
					// Errors other than HTTP and business ones are wrapped with the review-failure
					// message, so the listener always receives a ResponseException.
					ResponseException error = new ResponseException(e);
					error.setResultMsg(Misc
							.getString(R.string.review_order_fail));
					listener.onRequestFail(error);
				}
			}
		});
	}

	/**
	 * delete one item from order cart
	 * 
	 * @param lineItem
	 * @param listener
	 */
	public void deleteLineItem(CommerceLineItemsEntity lineItem,
			final SampleResponseListener1 listener) {
		AccessTokenEntity accessToken = TokenStore.getAccessToken();

		InputBean inputBean = new InputBean();
		inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken
				.getAccess_token()));

		// Sends a DELETE for the item's line_item_id, carrying only the bearer header.
		String url = "https://m.shop.example/rest/line-item/" + lineItem.getLine_item_id();
		HttpClient.delete(url, inputBean, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onRequestStart();
				}
			}

			@Override
			public void onSuccess(String content) {
				if (listener != null) {
					// The raw response text is passed on unparsed; the batch callers only count
					// the answer.
					listener.onRequestSuccess(content);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onRequestFinish();
				}
			}

			@Override
			public void onHttpException(HttpResponseException hre) {
				if (listener != null) {
					listener.onRequestFail(hre);
				}
			}

			@Override
			public void onBusinessException(BusinessException be) {
				if (listener != null) {
					listener.onRequestFail(be);
				}
			}

			@Override
			public void onOtherException(Throwable e) {
				if (listener != null) {
					ResponseException error = new ResponseException(e);
					error.setResultMsg(Misc
							.getString(R.string.delete_product_fail));
					listener.onRequestFail(error);
				}
			}
		});
	}

	/**
	 * cancel an order
	 * 
	 * @param listener
	 * @param orderId
	 */
	public void cancelOrder(final SampleResponseListener1 listener,
			final String orderId) {
		AccessTokenEntity accessToken = TokenStore.getAccessToken();

		InputBean inputBean = new InputBean();
		inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken
				.getAccess_token()));

		// Posts to the cancel endpoint for orderId with no body. On success the raw response text
		// goes to the listener.
		String url = "https://m.shop.example/rest/order/" + orderId + "/cancel";
		HttpClient.post(url, inputBean, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onRequestStart();
				}
			}

			@Override
			public void onSuccess(String content) {
				if (listener != null) {
					listener.onRequestSuccess(content);
				}
			}

			@Override
			public void onHttpException(HttpResponseException hre) {
				if (listener != null) {
					listener.onRequestFail(hre);
				}
			}

			@Override
			public void onBusinessException(BusinessException be) {
				if (listener != null) {
					listener.onRequestFail(be);
				}
			}

			@Override
			public void onOtherException(Throwable e) {
				if (listener != null) {
					ResponseException error = new ResponseException(e);
					error.setResultMsg(Misc
							.getString(R.string.cancel_order_fail));
					listener.onRequestFail(error);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onRequestFinish();
				}
			}
		});
	}

	/**
	 * Checkout one order.
	 * 
	 * @param orderId
	 * @param buyerMemo
	 * @param listener
	 */
	public void checkoutOrder(String orderId, String buyerMemo,
			final SampleResponseListener1 listener) {
		AccessTokenEntity accessToken = TokenStore.getAccessToken();

		InputBean inputBean = new InputBean();
		inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken
				.getAccess_token()));

		// A memo is sent only when TokenStore.isNotBlank accepts it; otherwise the checkout is
		// posted with no body. Building the body through a JSONObject lets fastjson quote and
		// escape the memo text.
		if (TokenStore.isNotBlank(buyerMemo)) {
			try {
				JSONObject body = new JSONObject();
				body.put("field_buyer_memo", buyerMemo);
				StringEntity entity = new StringEntity(body.toJSONString(),
						"UTF-8");
				inputBean.setHttpEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (listener != null) {
					ResponseException error = new ResponseException();
					error.setResultMsg(Misc
							.getString(R.string.set_order_coupon_fail));
					listener.onRequestFail(error);
				}
			}
		}

		String url = "https://m.shop.example/rest/order/" + orderId + "/checkout";
		HttpClient.post(url, inputBean, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onRequestStart();
				}
			}

			@Override
			public void onSuccess(String content) {
				// A successful checkout is mapped to an OrderPayEntity by fastjson and passed on
				// as the result.
				OrderPayEntity orderPayEntity = JSON.parseObject(content,
						OrderPayEntity.class);
				if (listener != null) {
					listener.onRequestSuccess(orderPayEntity);
				}
			}

			@Override
			public void onHttpException(HttpResponseException hre) {
				if (listener != null) {
					listener.onRequestFail(hre);
				}
			}

			@Override
			public void onBusinessException(BusinessException be) {
				if (listener != null) {
					listener.onRequestFail(be);
				}
			}

			@Override
			public void onOtherException(Throwable e) {
				if (listener != null) {
					ResponseException error = new ResponseException(e);
					error.setResultMsg(Misc
							.getString(R.string.checkout_order_fail));
					listener.onRequestFail(error);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onRequestFinish();
				}
			}
		});
	}

	/**
	 * get checkout orders
	 * 
	 * @param listener
	 * @param offset
	 * @param limit
	 */
	public void getCheckoutOrders(final SampleResponseListener1 listener,
			int offset, int limit) {
		AccessTokenEntity accessToken = TokenStore.getAccessToken();

		InputBean inputBean = new InputBean();
		inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken
				.getAccess_token()));
		// Lists orders with the most recently changed first, as one page of limit orders starting
		// at offset. The three indexed filter[status] values, combined with the IN operator,
		// select orders in any of the checkout, review or payment stages. getOrderCount sums the
		// same three statuses into its checkout count.
		inputBean.putQueryParam("sort_by", "changed");
		inputBean.putQueryParam("sort_order", "DESC");
		// offset and limit are sent as decimal strings and are not checked here, so any value goes
		// to the server as given.
		inputBean.putQueryParam("offset", "" + offset);
		inputBean.putQueryParam("limit", "" + limit);
		inputBean.putQueryParam("expand_entities", "2");
		inputBean.putQueryParam("filter[status][0]",
				OrderModel.ORDER_STATUS.CHECKOUT_CHECKOUT.getStatus());
		inputBean.putQueryParam("filter[status][1]",
				OrderModel.ORDER_STATUS.CHECKOUT_REVIEW.getStatus());
		inputBean.putQueryParam("filter[status][2]",
				OrderModel.ORDER_STATUS.CHECKOUT_PAYMENT.getStatus());
		inputBean.putQueryParam("filter_op[status]", "IN");

		String url = "https://m.shop.example/rest/order";
		HttpClient.get(url, inputBean, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onRequestStart();
				}
			}

			@Override
			public void onSuccess(String content) {
				// The body is parsed as a JSON array of Order, so the listener receives a
				// List<Order>.
				List<Order> result = JSON.parseArray(content, Order.class);
				if (listener != null) {
					listener.onRequestSuccess(result);
				}
			}

			@Override
			public void onHttpException(HttpResponseException hre) {
				if (listener != null) {
					listener.onRequestFail(hre);
				}
			}

			@Override
			public void onBusinessException(BusinessException be) {
				if (listener != null) {
					listener.onRequestFail(be);
				}
			}

			@Override
			public void onOtherException(Throwable e) {
				if (listener != null) {
					ResponseException error = new ResponseException(e);
					error.setResultMsg(Misc
							.getString(R.string.get_order_list_fail));
					listener.onRequestFail(error);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onRequestFinish();
				}
			}
		});
	}

	/**
	 * get pending orders
	 * 
	 * @param listener
	 * @param offset
	 * @param limit
	 */
	public void getPendingOrders(final SampleResponseListener1 listener,
			int offset, int limit) {
		AccessTokenEntity accessToken = TokenStore.getAccessToken();

		InputBean inputBean = new InputBean();
		inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken
				.getAccess_token()));
		inputBean.putQueryParam("sort_by", "changed");
		inputBean.putQueryParam("sort_order", "DESC");
		inputBean.putQueryParam("offset", "" + offset);
		inputBean.putQueryParam("limit", "" + limit);
		inputBean.putQueryParam("expand_entities", "2");
		// Same query shape as getCheckoutOrders, but matching checkout_complete, pending and
		// processing, the three statuses getOrderCount adds into its pending count.
		inputBean.putQueryParam("filter[status][0]",
				OrderModel.ORDER_STATUS.CHECKOUT_COMPLETE.getStatus());
		inputBean.putQueryParam("filter[status][1]",
				OrderModel.ORDER_STATUS.PENDING.getStatus());
		inputBean.putQueryParam("filter[status][2]",
				OrderModel.ORDER_STATUS.PROCESSING.getStatus());
		inputBean.putQueryParam("filter_op[status]", "IN");

		String url = "https://m.shop.example/rest/order";
		HttpClient.get(url, inputBean, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onRequestStart();
				}
			}

			@Override
			public void onSuccess(String content) {
				List<Order> result = JSON.parseArray(content, Order.class);
				if (listener != null) {
					listener.onRequestSuccess(result);
				}
			}

			@Override
			public void onHttpException(HttpResponseException hre) {
				if (listener != null) {
					listener.onRequestFail(hre);
				}
			}

			@Override
			public void onBusinessException(BusinessException be) {
				if (listener != null) {
					listener.onRequestFail(be);
				}
			}

			@Override
			public void onOtherException(Throwable e) {
				if (listener != null) {
					ResponseException error = new ResponseException(e);
					error.setResultMsg(Misc
							.getString(R.string.get_order_list_fail));
					listener.onRequestFail(error);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onRequestFinish();
				}
			}
		});
	}

    /**
     * get complete orders
     *
     * @param listener
     * @param offset
     * @param limit
     */
    public void getCompletedOrders(final SampleResponseListener1 listener,
			int offset, int limit) {
        AccessTokenEntity accessToken = TokenStore.getAccessToken();

        InputBean inputBean = new InputBean();
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken
                .getAccess_token()));
        inputBean.putQueryParam("sort_by", "changed");
        inputBean.putQueryParam("sort_order", "DESC");
        inputBean.putQueryParam("offset", "" + offset);
        inputBean.putQueryParam("limit", "" + limit);
        inputBean.putQueryParam("expand_entities", "2");
        // A single unindexed status value with an equality operator selects completed orders only,
        // matching the completed bucket of getOrderCount.
        inputBean.putQueryParam("filter[status]",
                OrderModel.ORDER_STATUS.COMPLETED.getStatus());
        try {
            // The equals sign is percent-encoded before it is stored as the operator value. The
            // Java platform requires UTF-8 support, so the catch is not expected to run.
            inputBean.putQueryParam("filter_op[status]", URLEncoder.encode("=", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "https://m.shop.example/rest/order";
        HttpClient.get(url, inputBean, new SampleHttpResponseListener() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onRequestStart();
                }
            }

            @Override
            public void onSuccess(String content) {
                List<Order> result = JSON.parseArray(content, Order.class);
                if (listener != null) {
                    listener.onRequestSuccess(result);
                }
            }

            @Override
            public void onHttpException(HttpResponseException hre) {
                if (listener != null) {
                    listener.onRequestFail(hre);
                }
            }

            @Override
            public void onBusinessException(BusinessException be) {
                if (listener != null) {
                    listener.onRequestFail(be);
                }
            }

            @Override
            public void onOtherException(Throwable e) {
                if (listener != null) {
                    ResponseException error = new ResponseException(e);
                    error.setResultMsg(Misc
                            .getString(R.string.get_order_list_fail));
                    listener.onRequestFail(error);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onRequestFinish();
                }
            }
        });
    }

	/**
	 * get active orders
	 * 
	 * @param listener
	 * @param offset
	 * @param limit
	 */
	public void getActiveOrders(final SampleResponseListener1 listener,
			int offset, int limit) {
		AccessTokenEntity accessToken = TokenStore.getAccessToken();

		InputBean inputBean = new InputBean();
		inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken
				.getAccess_token()));
		inputBean.putQueryParam("sort_by", "changed");
		inputBean.putQueryParam("sort_order", "DESC");
		inputBean.putQueryParam("offset", "" + offset);
		inputBean.putQueryParam("limit", "" + limit);
		inputBean.putQueryParam("expand_entities", "2");
		// NOT IN with canceled and cart returns every other status, including pending_delivery and
		// completed orders. This is the same set that getOrderCount sums into its active count.
		inputBean.putQueryParam("filter[status][0]",
				OrderModel.ORDER_STATUS.CANCELED.getStatus());
		inputBean.putQueryParam("filter[status][1]",
				OrderModel.ORDER_STATUS.CART.getStatus());
		inputBean.putQueryParam("filter_op[status]", "NOT IN");

		String url = "https://m.shop.example/rest/order";
		HttpClient.get(url, inputBean, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onRequestStart();
				}
			}

			@Override
			public void onSuccess(String content) {
				List<Order> result = JSON.parseArray(content, Order.class);
				if (listener != null) {
					listener.onRequestSuccess(result);
				}
			}

			@Override
			public void onHttpException(HttpResponseException hre) {
				if (listener != null) {
					listener.onRequestFail(hre);
				}
			}

			@Override
			public void onBusinessException(BusinessException be) {
				if (listener != null) {
					listener.onRequestFail(be);
				}
			}

			@Override
			public void onOtherException(Throwable e) {
				if (listener != null) {
					ResponseException error = new ResponseException(e);
					error.setResultMsg(Misc
							.getString(R.string.get_order_list_fail));
					listener.onRequestFail(error);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onRequestFinish();
				}
			}
		});
	}

	/**
	 * Update order address
	 * 
	 * @param orderId
	 * @param addressJson
	 * @param listener
	 */
	public void setOrderAddress(final SampleResponseListener1 listener,
			String orderId, String addressJson) {
		AccessTokenEntity accessToken = TokenStore.getAccessToken();
		InputBean inputBean = new InputBean();
		inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken
				.getAccess_token()));
		try {
			// addressJson is spliced in unchanged as the value of commerce_customer_shipping, so
			// it must already be a valid JSON value for the body to parse.
			StringEntity entity = new StringEntity(
					"{ \"commerce_customer_shipping\": " + addressJson + " }",
					"UTF-8");
			inputBean.setHttpEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (listener != null) {
				ResponseException error = new ResponseException();
				error.setResultMsg(Misc.getString(R.string.set_order_address_fail));
				listener.onRequestFail(error);
			}
		}
		// Sent as a PUT to the order's own URL. On success the raw response text is passed on.
		HttpClient.put(
				"https://m.shop.example/rest/order/" + orderId, inputBean,
				new SampleHttpResponseListener() {

					@Override
					public void onStart() {
						if (listener != null) {
							listener.onRequestStart();
						}
					}

					@Override
					public void onSuccess(String content) {
						if (listener != null) {
							listener.onRequestSuccess(content);
						}
					}

					@Override
					public void onHttpException(HttpResponseException hre) {
						if (listener != null) {
							listener.onRequestFail(hre);
						}
					}

					@Override
					public void onBusinessException(BusinessException be) {
						if (listener != null) {
							listener.onRequestFail(be);
						}
					}

					@Override
					public void onOtherException(Throwable e) {
						if (listener != null) {
							ResponseException error = new ResponseException(e);
							error.setResultMsg(Misc
									.getString(R.string.set_order_address_fail));
							listener.onRequestFail(error);
						}
					}

					@Override
					public void onFinish() {
						if (listener != null) {
							listener.onRequestFinish();
						}
					}
				});
	}

	/**
	 * Redeem order coupon
	 * 
	 * @param listener
	 */
	public void redeemCoupon(final SampleResponseListener1 listener,
			String couponCode, String orderNumber) {
		AccessTokenEntity accessToken = TokenStore.getAccessToken();

		InputBean inputBean = new InputBean();
		inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken
				.getAccess_token()));

		try {
			// orderNumber is placed between quotes without escaping, so it must contain no quote
			// or backslash characters for the body to stay valid JSON.
			StringEntity entity = new StringEntity(
					"{\"order_number\":\"" + orderNumber + "\"}", "UTF-8");
			inputBean.setHttpEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (listener != null) {
				ResponseException error = new ResponseException();
				error.setResultMsg(Misc.getString(R.string.set_order_coupon_fail));
				listener.onRequestFail(error);
			}
		}

		// The coupon code becomes part of the path and is placed in the URL as given.
		String url = "https://m.shop.example/rest/coupon/" + couponCode + "/redeem";
		HttpClient.post(url, inputBean, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onRequestStart();
				}
			}

			@Override
			public void onSuccess(String content) {
				RedeemResponse result = JSON.parseObject(content,
						RedeemResponse.class);
				// An HTTP success whose RedeemResponse reports a false result is turned into a
				// failure with the invalid-coupon message. For a rejected coupon, the listener
				// therefore sees onRequestFail and no success.
				if (result.isResult()) {
					if (listener != null) {
						listener.onRequestSuccess(result);
					}
				} else {
					if (listener != null) {
						ResponseException error = new ResponseException();
						error.setResultMsg(Misc
								.getString(R.string.order_coupon_invalid));
						listener.onRequestFail(error);
					}
				}
			}

			@Override
			public void onHttpException(HttpResponseException hre) {
				if (listener != null) {
					listener.onRequestFail(hre);
				}
			}

			@Override
			public void onBusinessException(BusinessException be) {
				if (listener != null) {
					listener.onRequestFail(be);
				}
			}

			@Override
			public void onOtherException(Throwable e) {
				if (listener != null) {
					ResponseException error = new ResponseException(e);
					error.setResultMsg(Misc.getString(R.string.set_order_coupon_fail));
					listener.onRequestFail(error);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onRequestFinish();
				}
			}

		});
	}

	/**
	 * Get all kinds of order count
	 * 
	 * @param listener
	 */
	public void getOrderCount(final OrderCountListener listener) {
		AccessTokenEntity accessToken = TokenStore.getAccessToken();

		InputBean inputBean = new InputBean();
		inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken
				.getAccess_token()));

		String url = "https://m.shop.example/rest/myorderscount";
		// Fetches per-status order counts in one request and derives from them the five counts
		// that the listener's setters expect.
		HttpClient.get(url, inputBean, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onRequestStart();
				}
			}

			@Override
			public void onSuccess(String content) {
				// A body that lacks either bracket is treated as not being a JSON array and is
				// reported as a failure before parseArray is tried.
				if (content == null || !content.contains("[")
						|| !content.contains("]")) {
					// no result or result is not json array
					if (listener != null) {
						ResponseException error = new ResponseException();
						error.setResultMsg(Misc
								.getString(R.string.get_order_count_fail));
						listener.onRequestFail(error);
					}
					return;
				}
				List<OrderCount> orderCounts = JSON.parseArray(content,
						OrderCount.class);
				// The raw list reaches the listener before any setter, so the setters always run
				// after onRequestSuccess.
				if (listener != null) {
					listener.onRequestSuccess(orderCounts);
				}

				// Each entry is tested against every bucket on its own, so one status can add to
				// several sums; active overlaps checkout, pending and completed. For example,
				// entries cart 2, pending 3, completed 4 and canceled 1 give cart 2, active 7,
				// checkout 0, pending 3 and completed 4, while the canceled count reaches no sum.
				int cart = 0, active = 0, checkout = 0, pending = 0, completed = 0;
				for (OrderCount orderCount : orderCounts) {
					String status = orderCount.getStatus();
					int count = orderCount.getCount();
					if (ORDER_STATUS.CART.getStatus().equals(status)) {
						cart += count;
					}
					// Active counts every status except canceled and cart. This is the same set
					// getActiveOrders requests with NOT IN, so statuses without a bucket of their
					// own, such as pending_delivery, still add here.
					if (!ORDER_STATUS.CANCELED.getStatus().equals(status)
							&& !ORDER_STATUS.CART.getStatus().equals(status)) {
						active += count;
					}
					if (ORDER_STATUS.CHECKOUT_CHECKOUT.getStatus().equals(
							status)
							|| ORDER_STATUS.CHECKOUT_REVIEW.getStatus().equals(
									status)
							|| ORDER_STATUS.CHECKOUT_PAYMENT.getStatus()
									.equals(status)) {
						checkout += count;
					}
					if (ORDER_STATUS.CHECKOUT_COMPLETE.getStatus().equals(
							status)
							|| ORDER_STATUS.PENDING.getStatus().equals(status)
							|| ORDER_STATUS.PROCESSING.getStatus()
									.equals(status)) {
						pending += count;
					}
					if (ORDER_STATUS.COMPLETED.getStatus().equals(status)) {
						completed += count;
					}
				}

				// The setters run in a fixed order (cart, active, checkout, pending, completed),
				// each receiving 0 when no matching status was returned.
				if (listener != null) {
					listener.setCartCount(cart);
				}
				if (listener != null) {
					listener.setActiveCount(active);
				}

				if (listener != null) {
					listener.setCheckoutCount(checkout);
				}

				if (listener != null) {
					listener.setPendingCount(pending);
				}

				if (listener != null) {
					listener.setCompletedCount(completed);
				}
			}

			@Override
			public void onHttpException(HttpResponseException hre) {
				if (listener != null) {
					listener.onRequestFail(hre);
				}
			}

			@Override
			public void onBusinessException(BusinessException be) {
				if (listener != null) {
					listener.onRequestFail(be);
				}
			}

			@Override
			public void onOtherException(Throwable e) {
				if (listener != null) {
					ResponseException error = new ResponseException(e);
					error.setResultMsg(Misc.getString(R.string.get_order_count_fail));
					listener.onRequestFail(error);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onRequestFinish();
				}
			}

		});
	}

	/**
	 * Listener for getOrderCount: besides the standard callbacks, it receives the OrderCount list
	 * in onRequestSuccess and then one setter call for each derived count.
	 */
	public interface OrderCountListener extends SampleResponseListener1 {
		void setCartCount(int count);

		void setActiveCount(int count);

		void setCheckoutCount(int count);

		void setPendingCount(int count);

        void setCompletedCount(int count);
	}

	/**
	 * Order statuses as the server names them, each paired with a Chinese display description.
	 * getStatus supplies the string used in the query filters and in the comparisons made by
	 * getOrderCount.
	 */
	public enum ORDER_STATUS {
		CANCELED("canceled", "已取消"), CART("cart", "购物车"), CHECKOUT_CHECKOUT(
				"checkout_checkout", "正在结算"), CHECKOUT_REVIEW(
				"checkout_review", "结算审核"), CHECKOUT_PAYMENT(
				"checkout_payment", "结算支付"), CHECKOUT_COMPLETE(
				"checkout_complete", "结算完成，已付款"), PENDING("pending", "待审核"), PROCESSING(
				"processing", "待处理"), PENDING_DELIVERY("pending_delivery","待发货"), PENDING_RECEIVING(
                "processing_receiving","已发货"), COMPLETED("completed","已完成");

		/**
		 * The server-side status string, compared with equals against OrderCount.getStatus and
		 * sent as a filter value.
		 */
		private String status;
		private String description;

		ORDER_STATUS(String status, String description) {
			this.status = status;
			this.description = description;
		}

		public String getStatus() {
			return status;
		}

		public String getDescription() {
			return description;
		}
	}

}
