/*
 * Fetches product data from a REST shop backend with HttpClient, parses the JSON into product and
 * display entities with fastjson, and works out which attribute values a shopper can pick for a
 * multi-variant product. The loadX methods each issue one request and forward the start, success,
 * failure and finish events to the caller's listener. The two product-display loaders share
 * parseDisplayEntity and dispatchAttributes, which report the parsed display first and then build
 * per-attribute option lists. Each attribute's options are narrowed by the values already selected
 * for the attributes before it, using reflection on ProductEntity getters. resloveSelection
 * repeats that narrowing for a caller-supplied selection and also returns the first product
 * matching every selected value.
 */
package cn.pritenia.Meiye.model;

import android.text.TextUtils;
import android.util.Pair;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.CommerceOrderPrice;
import cn.pritenia.Meiye.entity.ProductCategoryEntity;
import cn.pritenia.Meiye.entity.ProductDisplayEntity;
import cn.pritenia.Meiye.entity.ProductEntity;
import cn.pritenia.Meiye.entity.ProductEntityImage;
import cn.pritenia.Meiye.entity.ProductPrice;
import cn.pritenia.Meiye.entity.ProductTagEntity;
import cn.pritenia.Meiye.entity.ProductTaxonomyTerm;
import cn.pritenia.Meiye.entity.TaxonomyTermParent;
import cn.pritenia.Meiye.entity.Weight;
import cn.pritenia.Meiye.model.internet.HttpClient;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.Misc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取产品类
 * <p/>
 * loadProductDisplay/loadProductDisplayByProduct为主加载点, 获取后的回调接口ProductDisplayListener.onAttributesReady中, 已经有属性选项的信息
 * resloveSelection根据前面已选中的属性来决定后面属性的选项及选中项
 */
public class ProductModel {

    public ProductModel(){

    }

    /**
     * 在分类项中按名称查找其描述, 并去除换行符; 找不到时返回空串
     */
    public static String getTermDescription(List<ProductTaxonomyTerm> terms, String name){
        // An empty or null name skips the search and yields the empty string. Otherwise the first
        // term whose name is equal wins. The regex removes only the two-character CR LF sequence,
        // so "a\r\nb" becomes "ab" while a lone "\n" is kept.
        if (!TextUtils.isEmpty(name)){
            for (ProductTaxonomyTerm term : terms){
                if (name.equals(term.getName())){
                    return term.getDescription().replaceAll("\\r\\n", "");
                }
            }
        }
        // Reached when the name is empty or no term has that name.
        return "";
    }

    /**
     * 根据product_display/#获取商品规格信息
     * @param listener 回调监听接口
     * @param pid product_display id
     */
    public void loadProductDisplay(final ProductDisplayListener listener, String pid){
        // The request always sends expand_entities=2 as a query parameter. parseDisplayEntity then
        // reads field_product_entities from the response as an array of full product objects.
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam("expand_entities", "2");

        // The pid is concatenated into the path as given, with no encoding.
        HttpClient.get("https://m.shop.example/rest/product-display/" + pid, inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String body) {
                JSONObject root = JSON.parseObject(body);
                // The JSON object is turned into a ProductDisplayEntity before any attribute work.
                // dispatchAttributes then reports it to the listener and, when possible, the
                // attribute options as well.
                ProductDisplayEntity dispEntity = parseDisplayEntity(root);
                dispatchAttributes(listener, dispEntity);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable e) {
                // Failures that are neither HTTP nor business errors are wrapped so the listener
                // always receives a ResponseException carrying the localized "get product display
                // fail" message.
                ResponseException exception = new ResponseException(e);
                exception.setResultMsg(Misc.getString(R.string.get_product_display_fail));
                listener.onRequestFail(exception);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }

    /**
     * 从/product_display/按field_product过滤, 取第一个结果作为product_display的内容
     * @param productNid 用于过滤field_product的值
     */
    public void loadProductDisplayByProduct(final ProductDisplayListener listener, String productNid){
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam("expand_entities", "2");
        // The collection endpoint is filtered by the product node id, with the type restricted to
        // product_display, so the body is parsed as a JSON array.
        inputBean.putQueryParam("filter[field_product]", productNid);
        inputBean.putQueryParam("type", "product_display");

        HttpClient.get("https://m.shop.example/rest/product-display/", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String body) {
                JSONArray root = JSON.parseArray(body);
                // A null or empty array is reported through onRequestFail with the same message as
                // other failures. In that case neither onRequestSuccess nor onAttributesReady
                // runs.
                if (root != null && root.size() > 0) {
                    // Only the first matching display is used; any further elements in the array
                    // are ignored.
                    ProductDisplayEntity dispEntity = parseDisplayEntity(root.getJSONObject(0));
                    dispatchAttributes(listener, dispEntity);
                } else {
                    ResponseException exception = new ResponseException();
                    exception.setResultMsg(Misc.getString(R.string.get_product_display_fail));
                    listener.onRequestFail(exception);
                }
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable e) {
                ResponseException exception = new ResponseException(e);
                exception.setResultMsg(Misc.getString(R.string.get_product_display_fail));
                listener.onRequestFail(exception);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }

    /**
     * 根据product/#获取单个商品的基本信息
     * @param pid product id
     */
    public void loadProduct(final SampleResponseListener1 listener, String pid){
        // Unlike the display loaders, every callback here checks listener for null, so passing
        // null simply fires the request and discards the result.
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam("expand_entities", "2");

        HttpClient.get("https://m.shop.example/rest/product/" + pid,
                inputBean,
                new SampleHttpResponseListener() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onRequestStart();
                        }
                    }

                    @Override
                    public void onSuccess(String body) {
                        JSONObject root = JSON.parseObject(body);
                        // The body is a single product object, parsed with the same static parser
                        // used for each entry of a display's field_product_entities.
                        ProductEntity productEntity = parseProductEntity(root);
                        if (listener != null) {
                            listener.onRequestSuccess(productEntity);
                        }
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        if (listener != null) {
                            listener.onRequestFail(e);
                        }
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        if (listener != null) {
                            listener.onRequestFail(e);
                        }
                    }

                    @Override
                    public void onOtherException(Throwable e) {
                        if (listener != null) {
                            ResponseException exception = new ResponseException(e);
                            // The message reuses the product-display failure string rather than a
                            // product-specific one.
                            exception.setResultMsg(Misc.getString(R.string.get_product_display_fail));
                            listener.onRequestFail(exception);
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
     * 产品展示的回调, 属性选项解析完成后调用onAttributesReady
     */
    public interface ProductDisplayListener extends SampleResponseListener1{
        /**
         * selectedAttrs holds the default value picked for each attribute that had options.
         * outOptions pairs each such attribute's field name with its options. displayFieldNames
         * holds the snake_case attribute field names, and products holds every variant.
         * dispatchAttributes always passes 1 as what.
         */
        void onAttributesReady(List<AttributeField> selectedAttrs, List<Pair<String, List<AttributeOption>>> outOptions,
                               ProductEntity selectedProduct, List<String> displayFieldNames, List<ProductEntity> products, int what);
    }

    /**
     * Non-static inner class, so instances need an enclosing ProductModel. field is the snake_case
     * ProductEntity field name and stays fixed. name is the chosen value and can be changed with
     * setName before the list is passed to resloveSelection.
     */
    public class AttributeField{
        private String name;
        private String field;

        public AttributeField(String field, String name){
            this.field = field;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getField(){
            return field;
        }
    }

    /**
     * key is the attribute's field name and name is one distinct value of that field among the
     * filtered products. Every constructor call in this class passes enabled as true. Only
     * selected is changed afterwards, by resloveSelection.
     */
    public class AttributeOption{
        private String name;
        private boolean selected;
        private String key;

        private boolean enabled = true;

        public AttributeOption(String key, String name, boolean selected, boolean enabled){
            this.key = key;
            this.name = name;
            this.selected = selected;
            this.enabled = enabled;
        }

        public String getName(){
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getKey(){
            return key;
        }
    }

    /**
     * 将驼峰形式的字段名转换为下划线形式, 空项跳过
     * @param source 字段名列表
     * @return 转换后的列表, source为空时返回null
     */
    public List<String> toSnakeCaseList(List<String> source){
        // Returns null, not an empty list, when source is null or empty, and null or empty entries
        // are dropped. Each uppercase character found is replaced at every occurrence with an
        // underscore plus its lowercase form. For example, "fieldProductColor" becomes
        // "field_product_color".
        List<String> retval = null;
        if (source != null && !source.isEmpty()){
            retval = new ArrayList<String>();
            for (String srcName : source){
                if (!TextUtils.isEmpty(srcName)){
                    // srcName is reassigned inside the loop, so the bound grows as underscores are
                    // inserted. Replaced characters are already lowercase, so each one is visited
                    // again without effect.
                    for (int i = 0; i < srcName.length(); i++){
                        char c = srcName.charAt(i);
                        if (Character.isUpperCase(c)){
                            srcName  = srcName.replace("" + c, "_" + Character.toLowerCase(c) );
                        }
                    }
                    retval.add(srcName);
                }


            }
        }
        return retval;
    }

    /**
     * 将驼峰形式的名称转换为下划线形式
     * @param source 名称
     * @return 转换后的名称, source为空时返回空串
     */
    public String toSnakeCase(String source){
        // Scans the original source but rewrites retval. A second occurrence of an uppercase
        // letter has already been replaced by the first replace, so "aBcB" becomes "a_bc_b". A
        // leading capital also gets an underscore, so "Color" becomes "_color".
        String retval = "";
        if (TextUtils.isEmpty(source)){
            return retval;
        }else{
            retval = source;
        }
        char c;
        for (int i = 0; i < source.length(); i++) {
            c = source.charAt(i);
            if (Character.isUpperCase(c)) {
                retval = retval.replace(""+c, "_" + Character.toLowerCase(c));
            }
        }
        return retval;
    }

    /**
     * 回调展示信息, 并根据属性字段解析各属性的选项, 默认选中每个属性的第一项
     * @param srcEntity 解析后的product_display
     */
    private void dispatchAttributes(ProductDisplayListener listener, ProductDisplayEntity srcEntity){

        // The display entity is delivered before any attribute parsing. The listener therefore
        // receives it even when onAttributesReady is never called.
        listener.onRequestSuccess(srcEntity);
        // Attribute names from field_attribute_fields are converted to snake_case so they can
        // match the declared field names of ProductEntity in the reflection lookups below.
        List<String> fieldList = toSnakeCaseList(srcEntity.getField_attribute_fields());
        List<ProductEntity> products = srcEntity.getField_product_entities();
        /** 解析规则 **/
        List<Pair<String, List<AttributeOption>>> outOptions = null;
        List<AttributeField> selectedAttrs = null;

        // When there are no attribute fields or no product variants, onAttributesReady is skipped
        // entirely and only onRequestSuccess has fired.
        if (fieldList != null && !fieldList.isEmpty() && products != null && !products.isEmpty()){
            selectedAttrs = new ArrayList<AttributeField>(); // 选择项
            outOptions = new ArrayList<Pair<String, List<AttributeOption>>>();
            for (int i = 0; i < fieldList.size(); i++){
                String fieldName = fieldList.get(i);
                List<ProductEntity> filterProducts = new ArrayList<ProductEntity>();
                // The first attribute is unconstrained, so its options come from every variant.
                if (i == 0){
                    filterProducts.addAll(products);
                }else{
                    // 根据前一选择项过滤
                    List<Pair<String, String>> selectedNamePair = new ArrayList<Pair<String, String>>();
                    // For each attribute already processed, the value currently marked selected is
                    // collected as a (field, value) pair. Here that is always the first option of
                    // each earlier attribute.
                    for (Pair<String, List<AttributeOption>> lastPair : outOptions){
                        for (AttributeOption lastOption : lastPair.second){
                            if (lastOption.isSelected()){
                                String lastSelectName = lastOption.getName();
                                selectedNamePair.add(new Pair<String, String>(lastPair.first, lastSelectName));
                                break;
                            }
                        }
                    }
                    // 一个产品必须符合所有前面已选中的属性值, 才加入过滤结果
                    // 由listCount == selectedNamePair.size()来决定
                    for (ProductEntity entity : products){
                        // A product is kept only when it matches every collected pair, so its
                        // count must reach selectedNamePair.size(). A failed reflection call or an
                        // empty field value leaves the count short and excludes the product.
                        int listCount = 0; // 统计符合的属性数

                        for (Pair<String, String> mPair : selectedNamePair){
                            // The getter name is built by upper-casing the field's first
                            // character, so "field_product_color" is read through
                            // getField_product_color(). The cast requires that getter to return a
                            // String; otherwise the exception is printed and the pair counts as
                            // unmatched.
                            Field[] objFields = ProductEntity.class.getDeclaredFields();
                            for (Field objField : objFields){
                                try {
                                    String objFieldName = objField.getName();
                                    if (objFieldName.equals(mPair.first)){
                                        // getXXX
                                        Method objGetter = ProductEntity.class.getMethod("get" +
                                                objFieldName.replaceFirst(objFieldName.substring(0, 1), String.valueOf(Character.toUpperCase(objFieldName.substring(0, 1).charAt(0)))));
                                        // 获取field的内容
                                        String objFieldValue = (String) objGetter.invoke(entity);
                                        if (!TextUtils.isEmpty(objFieldValue) && objFieldValue.equals(mPair.second)){
                                            listCount ++;
                                        }
                                        // Stops scanning declared fields once the matching field
                                        // name has been handled.
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // 符合前面所有选项的产品, 放入到filterProducts中
                        if (listCount == selectedNamePair.size()){
                            filterProducts.add(entity);
                        }
                    }

                }

                // Distinct non-empty values of the current attribute are collected in product
                // order. For example, variants red/S, red/M and blue/S yield color options [red,
                // blue] and then, filtered to red, size options [S, M].
                List<String> optionList = new ArrayList<String>();
                for (ProductEntity tempProd : filterProducts){
                    Field[] objFields = ProductEntity.class.getDeclaredFields();
                    for (Field objField : objFields){
                        try {
                            String objFieldName = objField.getName();
                            if (objFieldName.equals(fieldName)){
                                // getXXX
                                Method objGetter = ProductEntity.class.getMethod("get" +
                                        objFieldName.replaceFirst(objFieldName.substring(0, 1), String.valueOf(Character.toUpperCase(objFieldName.substring(0, 1).charAt(0)))));
                                // 获取field的内容
                                String objFieldValue = (String) objGetter.invoke(tempProd);
                                // 防止加入重复项
                                if (!TextUtils.isEmpty(objFieldValue) && !optionList.contains(objFieldValue)){
                                    optionList.add(objFieldValue);
                                }
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                List<AttributeOption> components = new ArrayList<AttributeOption>();
                // An attribute with no values among the filtered products gets no entry in
                // outOptions or selectedAttrs. Those two lists can then be shorter than fieldList
                // and no longer line up with it by index.
                if (!optionList.isEmpty()){
                    // 默认选中第一项, 所有选项都设置为可用
                    for (int j = 0; j < optionList.size(); j++){
                        // The first distinct value becomes the default selection. It is recorded
                        // both as a selected option and as the AttributeField later passed to
                        // resloveSelection.
                        if (j == 0){
                            components.add(new AttributeOption(fieldName, optionList.get(j), true, true));
                            selectedAttrs.add(new AttributeField(fieldName, optionList.get(j)));
                        }else{
                            components.add(new AttributeOption(fieldName, optionList.get(j), false, true));
                        }
                    }
                    outOptions.add(new Pair<String, List<AttributeOption>>(fieldName, components));
                }

            }

            /** 设置被选中的产品信息 **/
            Pair<List<Pair<String, List<AttributeOption>>>, ProductEntity> productPair =
                    resloveSelection(selectedAttrs, products);

            // Only the matched product from resloveSelection is passed on; the option list handed
            // to the listener is the one built above. The product is null if no variant matches
            // all defaults.
            listener.onAttributesReady(selectedAttrs, outOptions, productPair.second,
                    fieldList, products, 1);
        }
    }

    /**
     *
     * @return 返回结果的第一个值是各属性的选项列表, 第二个值是与所有选中项匹配的产品(没有则为null)
     */
    public Pair<List<Pair<String, List<AttributeOption>>>, ProductEntity> resloveSelection(
            List<AttributeField> selectedAttrs, List<ProductEntity> products){
        // Rebuilds the option lists from a caller-chosen selection, for example after the shopper
        // taps a different value. Attributes are processed in the order of selectedAttrs, and each
        // one is narrowed by the selections already resolved for the attributes before it.
        List<Pair<String, List<AttributeOption>>> outOptions = new ArrayList<Pair<String, List<AttributeOption>>>();
        for (int i = 0; i < selectedAttrs.size(); i++){
            // The field name comes from the AttributeField. Its name is the value the caller wants
            // selected for that attribute.
            String fieldName = selectedAttrs.get(i).getField();
            List<ProductEntity> filterProducts = new ArrayList<ProductEntity>();
            if (i == 0){
                filterProducts.addAll(products);
            }else{
                // 根据前一选择项过滤
                List<Pair<String, String>> selectedNamePair = new ArrayList<Pair<String, String>>();
                // These pairs come from the freshly built outOptions. They can therefore contain a
                // corrected selection that differs from the names in selectedAttrs.
                for (Pair<String, List<AttributeOption>> lastPair : outOptions){
                    for (AttributeOption lastOption : lastPair.second){
                        if (lastOption.isSelected()){
                            String lastSelectName = lastOption.getName();
                            selectedNamePair.add(new Pair<String, String>(lastPair.first, lastSelectName));
                            break;
                        }
                    }
                }
                // 一个产品必须符合所有前面已选中的属性值, 才加入过滤结果
                // 由listCount == selectedNamePair.size()来决定
                for (ProductEntity entity : products){
                    // Same all-pairs matching rule as in dispatchAttributes: a product passes only
                    // if it equals every earlier selected value.
                    int listCount = 0; // 统计符合的属性数

                    for (Pair<String, String> mPair : selectedNamePair){
                        Field[] objFields = ProductEntity.class.getDeclaredFields();
                        for (Field objField : objFields){
                            try {
                                String objFieldName = objField.getName();
                                if (objFieldName.equals(mPair.first)){
                                    // getXXX
                                    Method objGetter = ProductEntity.class.getMethod("get" +
                                            objFieldName.replaceFirst(objFieldName.substring(0, 1), String.valueOf(Character.toUpperCase(objFieldName.substring(0, 1).charAt(0)))));
                                    // 获取field的内容
                                    String objFieldValue = (String) objGetter.invoke(entity);
                                    if (!TextUtils.isEmpty(objFieldValue) && objFieldValue.equals(mPair.second)){
                                        listCount ++;
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 符合前面所有选项的产品, 放入到filterProducts中
                    if (listCount == selectedNamePair.size()){
                        filterProducts.add(entity);
                    }
                }

            }

            // Distinct non-empty values of this attribute among the products that survived the
            // earlier filters, in product order.
            List<String> optionList = new ArrayList<String>();
            for (ProductEntity tempProd : filterProducts){
                Field[] objFields = ProductEntity.class.getDeclaredFields();
                for (Field objField : objFields){
                    try {
                        String objFieldName = objField.getName();
                        if (objFieldName.equals(fieldName)){
                            // getXXX
                            Method objGetter = ProductEntity.class.getMethod("get" +
                                    objFieldName.replaceFirst(objFieldName.substring(0, 1), String.valueOf(Character.toUpperCase(objFieldName.substring(0, 1).charAt(0)))));
                            // 获取field的内容
                            String objFieldValue = (String) objGetter.invoke(tempProd);
                            // 防止加入重复项
                            if (!TextUtils.isEmpty(objFieldValue) && !optionList.contains(objFieldValue)){
                                optionList.add(objFieldValue);
                            }
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            List<AttributeOption> components = new ArrayList<AttributeOption>();
            if (!optionList.isEmpty()){
                // 与已选值相同的项选中, 没有已选值时默认选中第一项
                for (int j = 0; j < optionList.size(); j++){
                    // An empty requested value means no preference, so the first option is
                    // selected. Otherwise only the option equal to the requested value is
                    // selected.
                    if (TextUtils.isEmpty(selectedAttrs.get(i).getName())){
                        if (j == 0){
                            components.add(new AttributeOption(fieldName, optionList.get(j), true, true));
                        }else{
                            components.add(new AttributeOption(fieldName, optionList.get(j), false, true));
                        }
                    }else if (selectedAttrs.get(i).getName().equals(optionList.get(j))){
                        components.add(new AttributeOption(fieldName, optionList.get(j), true, true));
                    }else{
                        components.add(new AttributeOption(fieldName, optionList.get(j), false, true));
                    }
                }

                // The requested value may not exist under the earlier selections. Example:
                // variants red/S, red/M and blue/S, with blue chosen and M previously chosen for
                // size; the size options are then only [S], and nothing matches M.
                boolean isAnySelect = false;
                for (AttributeOption option : components){
                    if (option.isSelected()){
                        isAnySelect = true;
                        break;
                    }
                }

                // 没有任何选中项时选中第一项
                if (!isAnySelect){
                    // In that case the first available option is selected instead. This keeps
                    // exactly one selected option per attribute that has options, but
                    // selectedAttrs itself is not updated.
                    components.get(0).setSelected(true);
                }
                outOptions.add(new Pair<String, List<AttributeOption>>(fieldName, components));
            }

        }

        /** 设置被选中的产品信息 **/
        ProductEntity selectedProduct = null;
        // Gathers the final selected value of every attribute that produced options, to look up
        // the matching variant.
        List<Pair<String, String>> selectedNamePair = new ArrayList<Pair<String, String>>();
        for (Pair<String, List<AttributeOption>> lastPair : outOptions){
            for (AttributeOption lastOption : lastPair.second){
                if (lastOption.isSelected()){
                    String lastSelectName = lastOption.getName();
                    selectedNamePair.add(new Pair<String, String>(lastPair.first, lastSelectName));
                    break;
                }
            }
        }

        // 取第一个符合所有选中属性值的产品
        for (ProductEntity entity : products){
            int listCount = 0; // 统计符合的属性数

            for (Pair<String, String> mPair : selectedNamePair){

                Field[] objFields = ProductEntity.class.getDeclaredFields();
                for (Field objField : objFields){
                    try {
                        String objFieldName = objField.getName();
                        if (objFieldName.equals(mPair.first)){
                            // getXXX
                            Method objGetter = ProductEntity.class.getMethod("get" +
                                    objFieldName.replaceFirst(objFieldName.substring(0, 1), String.valueOf(Character.toUpperCase(objFieldName.substring(0, 1).charAt(0)))));
                            // 获取field的内容
                            String objFieldValue = (String) objGetter.invoke(entity);
                            // Empty field values never match, so a product missing a selected
                            // attribute is never chosen.
                            if (!TextUtils.isEmpty(objFieldValue) && objFieldValue.equals(mPair.second)){
                                listCount ++;
                            }
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // If no product reaches the full count, selectedProduct stays null.
            if (listCount == selectedNamePair.size()){
                selectedProduct = entity;
                break;
            }
        }

        return new Pair<List<Pair<String, List<AttributeOption>>>, ProductEntity>(outOptions, selectedProduct);
    }

    /**
     * Requests the price list for one product id, sent as the product_id query parameter. Results
     * go to an optional listener, and every callback skips work when it is null.
     */
    public void loadProductPrices(final SampleResponseListener1 listener, String productId){
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam("product_id", productId);

        HttpClient.get("https://m.shop.example/rest/productslist", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                if (listener != null){
                    listener.onRequestStart();
                }
            }

            @Override
            public void onSuccess(String body) {
                if (listener != null){
                    // The body is parsed as a ProductPrice array only if it contains both
                    // brackets. Otherwise onRequestFail is called with a null exception, which
                    // listeners must tolerate.
                    if (body != null && body.contains("[") && body.contains("]")){
                        List<ProductPrice> prices = JSON.parseArray(body, ProductPrice.class);
                        listener.onRequestSuccess(prices);
                    }else{
                        // 返回内容不是数组
                        listener.onRequestFail(null);
                    }
                }

            }

            @Override
            public void onHttpException(HttpResponseException e) {
                if (listener != null){
                    listener.onRequestFail(e);
                }
            }

            @Override
            public void onBusinessException(BusinessException e) {
                if (listener != null){
                    listener.onRequestFail(e);
                }
            }

            @Override
            public void onOtherException(Throwable e) {
                if (listener != null){
                    ResponseException exception = new ResponseException(e);
                    // Unexpected failures here carry the promotion-fail message string, not the
                    // product-display one.
                    exception.setResultMsg(Misc.getString(R.string.get_product_promotion_fail));
                    listener.onRequestFail(exception);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null){
                    listener.onRequestFinish();
                }
            }
        });
    }

    /**
     * Static, so it is also used for the nested entries of a display. Keys read without a
     * containsKey check get fastjson's defaults when absent: null for strings and 0 for
     * getLongValue. Keys inside containsKey checks are only set when present, leaving the entity's
     * own default otherwise.
     */
    public static ProductEntity parseProductEntity(JSONObject root){
        ProductEntity dispEntity = new ProductEntity();
        // 来自单个product的基础属性
        dispEntity.setRevision_id(root.getString("revision_id"));
        dispEntity.setSku(root.getString("sku"));
        dispEntity.setTitle(root.getString("title"));
        dispEntity.setRevision_uid(root.getString("revision_uid"));
        dispEntity.setStatus(root.getString("status"));
        // Timestamps are read as longs; a missing key gives 0 rather than an exception.
        dispEntity.setRevision_timestamp(root.getLongValue("revision_timestamp"));
        dispEntity.setProduct_id(root.getString("product_id"));
        dispEntity.setType(root.getString("type"));
        dispEntity.setLanguage(root.getString("language"));
        dispEntity.setUid(root.getString("uid"));
        dispEntity.setCreated(root.getLongValue("created"));
        dispEntity.setChanged(root.getLongValue("changed"));
        // Nested objects and arrays are read back as JSON text with getString and then parsed
        // again into typed classes with fastjson.
        dispEntity.setCommerce_price(JSON.parseObject(root.getString("commerce_price"), CommerceOrderPrice.class));
        dispEntity.setField_product_images(JSON.parseArray(root.getString("field_product_images"), ProductEntityImage.class));
        dispEntity.setField_product_category(root.getString("field_product_category"));
        // The optional attribute fields below are the ones whose snake_case names can appear in
        // field_attribute_fields and be read back by the reflection lookups in dispatchAttributes
        // and resloveSelection.
        if (root.containsKey("field_product_brand")){
            dispEntity.setField_product_brand(root.getString("field_product_brand"));
        }
        if (root.containsKey("field_product_model")){
            dispEntity.setField_product_model(root.getString("field_product_model"));
        }
        if (root.containsKey("field_product_texture")){
            dispEntity.setField_product_texture(root.getString("field_product_texture"));
        }
        if (root.containsKey("field_product_target_people")){
            dispEntity.setField_product_target_people(root.getString("field_product_target_people"));
        }
        if (root.containsKey("field_product_target_age")){
            dispEntity.setField_product_target_age(root.getString("field_product_target_age"));
        }
        if (root.containsKey("field_product_target_season")){
            dispEntity.setField_product_target_season(root.getString("field_product_target_season"));
        }
        if (root.containsKey("field_product_style")){
            dispEntity.setField_product_style(root.getString("field_product_style"));
        }
        if (root.containsKey("field_product_provider")){
            dispEntity.setField_product_provider(root.getString("field_product_provider"));
        }
        if (root.containsKey("field_product_made")){
            dispEntity.setField_product_made(root.getString("field_product_made"));
        }
        if (root.containsKey("field_size")){
            dispEntity.setField_size(root.getString("field_size"));
        }
        if (root.containsKey("field_material_weight")){
            dispEntity.setField_material_weight(JSON.parseObject(root.getString("field_material_weight"), Weight.class));
        }
        if (root.containsKey("field_physical_weight")){
            dispEntity.setField_physical_weight(JSON.parseObject(root.getString("field_physical_weight"), Weight.class));
        }
        if (root.containsKey("field_product_review")){
            dispEntity.setField_product_review(root.getString("field_product_review"));
        }
        if (root.containsKey("field_product_color")){
            dispEntity.setField_product_color(root.getString("field_product_color"));
        }
        if (root.containsKey("commerce_price_formatted")){
            dispEntity.setCommerce_price_formatted(root.getString("commerce_price_formatted"));
        }


        // Stock is read as BigDecimal, so fractional or large quantities keep their exact value.
        dispEntity.setCommerce_stock(root.getBigDecimal("commerce_stock"));
        dispEntity.setField_product_images_url(JSON.parseArray(root.getString("field_product_images_url"), String.class));
        dispEntity.setField_product_category_entities(JSON.parseArray(root.getString("field_product_category_entities"), ProductCategoryEntity.class));
        dispEntity.setField_product_tags_entities(JSON.parseArray(root.getString("field_product_tags_entities"), ProductTagEntity.class));
        return dispEntity;
    }

    /**
     * Fills a ProductDisplayEntity in the order of the setters below. A JSONException stops the
     * filling and is only printed, so a partially filled entity is returned rather than an error.
     */
    private ProductDisplayEntity parseDisplayEntity(JSONObject root){
        ProductDisplayEntity dispEntity = new ProductDisplayEntity();

        try {
            // 来自product_display
            dispEntity.setVid(root.getString("vid"));
            dispEntity.setUid(root.getString("uid"));
            dispEntity.setTitle(root.getString("title"));
            dispEntity.setStatus(root.getString("status"));
            dispEntity.setComment(root.getString("comment"));
            // Integer flags use getIntValue, so a missing key gives 0.
            dispEntity.setPromote(root.getIntValue("promote"));
            dispEntity.setSticky(root.getIntValue("sticky"));
            dispEntity.setVuuid(root.getString("vuuid"));
            dispEntity.setNid(root.getString("nid"));
            dispEntity.setType(root.getString("type"));
            dispEntity.setLanguage(root.getString("language"));
            dispEntity.setCreated(root.getLongValue("created"));
            dispEntity.setChanged(root.getLongValue("changed"));
            dispEntity.setTnid(root.getString("tnid"));
            dispEntity.setTranslate(root.getString("translate"));
            dispEntity.setUuid(root.getString("uuid"));
            dispEntity.setRevision_timestamp(root.getLongValue("revision_timestamp"));
            dispEntity.setRevision_uid(root.getString("revision_uid"));
            dispEntity.setField_product(root.getString("field_product"));
            dispEntity.setField_product_category(root.getString("field_product_category"));
            dispEntity.setField_desc_fields(JSON.parseArray(root.getString("field_desc_fields"), String.class));
            // This list drives attribute parsing in dispatchAttributes, after conversion to
            // snake_case.
            dispEntity.setField_attribute_fields(JSON.parseArray(root.getString("field_attribute_fields"), String.class));
            dispEntity.setCid(root.getString("cid"));
            dispEntity.setLast_comment_timestamp(root.getLongValue("last_comment_timestamp"));
            dispEntity.setLast_comment_name(root.getString("last_comment_name"));
            dispEntity.setLast_comment_uid(root.getString("last_comment_uid"));
            dispEntity.setComment_count(root.getIntValue("comment_count"));
            dispEntity.setName(root.getString("name"));
            dispEntity.setPicture(root.getString("picture"));
            dispEntity.setPath(root.getString("path"));

            // 获取组
            JSONArray prodEntList = root.getJSONArray("field_product_entities");
            // The product list is set only when the array exists and is non-empty. Otherwise the
            // field is left unset, which dispatchAttributes checks before building options.
            if (prodEntList != null && !prodEntList.isEmpty()){
                List<ProductEntity> fldProdEnts = new ArrayList<ProductEntity>();
                for (int k = 0; k < prodEntList.size(); k++){
                    // Each variant is parsed with parseProductEntity, keeping the server order
                    // that later decides which option is listed first and becomes the default.
                    fldProdEnts.add(parseProductEntity(prodEntList.getJSONObject(k)));
                }
                dispEntity.setField_product_entities(fldProdEnts);
            }
            dispEntity.setField_product_category_entities(JSON.parseArray(root.getString("field_product_category_entities"), ProductCategoryEntity.class));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dispEntity;
    }

    /**
     * get /taxonomy_term, 按vid获取分类项, 名称转换为下划线形式后回调
     */
    public void loadTaxonomyTerms(final SampleResponseListener1 listener, String vids){
        // The vid value is passed through as one query parameter. This method calls listener
        // without a null check, so it needs a real listener.
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam("vid", vids);

        HttpClient.get("https://m.shop.example/rest/taxonomy_term", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String body) {
                // A null or empty result is reported as a failure with the display-fail message
                // instead of as an empty success.
                List<ProductTaxonomyTerm> entities = JSONArray.parseArray(body, ProductTaxonomyTerm.class);
                if (entities != null && entities.size() > 0) {

                    // 将名称转换为下划线形式, 与产品字段名对应
                    for (ProductTaxonomyTerm term : entities){
                        // Converting "productColor" to "product_color" lets getTermDescription
                        // find a term by the same snake_case name used for product fields.
                        term.setName(toSnakeCase(term.getName()));
                    }

                    listener.onRequestSuccess(entities);
                } else {
                    ResponseException exception = new ResponseException();
                    exception.setResultMsg(Misc.getString(R.string.get_product_display_fail));
                    listener.onRequestFail(exception);
                }
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable e) {
                ResponseException exception = new ResponseException(e);
                exception.setResultMsg(Misc.getString(R.string.get_product_display_fail));
                listener.onRequestFail(exception);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }

    /**
     * Sends a POST with no input body to the parent endpoint of the given term id. All callbacks
     * are guarded against a null listener.
     */
    public void loadTaxonomyParent(final SampleResponseListener1 listener, String vid){
        HttpClient.post("https://m.shop.example/rest/taxonomy_term/" + vid + "/parent",
                null,
                new SampleHttpResponseListener() {
                    @Override
                    public void onStart() {
                        if (listener != null){
                            listener.onRequestStart();
                        }
                    }

                    @Override
                    public void onSuccess(String body) {
                    if (listener != null){
                        // The body is parsed only when a listener exists, so a null listener also
                        // skips the parse.
                        TaxonomyTermParent entity = JSON.parseObject(body, TaxonomyTermParent.class);
                        listener.onRequestSuccess(entity);
                    }
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        if (listener != null){
                            listener.onRequestFail(e);
                        }
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        if (listener != null){
                            listener.onRequestFail(e);
                        }
                    }

                    @Override
                    public void onOtherException(Throwable e) {
                    if (listener != null){
                        ResponseException exception = new ResponseException(e);
                        // Unexpected failures carry the promotion-fail message string.
                        exception.setResultMsg(Misc.getString(R.string.get_product_promotion_fail));
                        listener.onRequestFail(exception);
                    }
                    }

                    @Override
                    public void onFinish() {
                        if (listener != null){
                            listener.onRequestFinish();
                        }
                    }
                });
    }
}
