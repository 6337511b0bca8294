/*
 * Models one order line: the order and product it belongs to, its type and label, a float
 * quantity, unit and total prices both as CommerceOrderPrice objects and as preformatted strings,
 * the product entities themselves, and a UI selection flag. All members are plain field accessors,
 * so nothing here computes or checks a value. The total is stored, not derived from unit price
 * times quantity, and the formatted strings are not regenerated when the price objects change, so
 * code that updates one must update its matching partner itself.
 */
package cn.pritenia.Meiye.entity;

import java.util.List;

/**
 * 订单条目
 */

public class CommerceLineItemsEntity extends BaseEntity {

  private String order_id;          //订单id
  private String type;              // 条目类型
  private String line_item_id;
  private String line_item_label;   // 条目标签
  /**
   * A float, so fractional amounts such as 1.5 are held exactly, while values such as 0.1 are only
   * approximated in binary floating point.
   */
  private float quantity;           //数量
  private long created;             //创建时间
  private long changed;             //修改时间
  private CommerceOrderPrice commerce_unit_price;       //单价
  private CommerceOrderPrice commerce_total;            //总价
  /**
   * Only the product id as a string; the product objects, where present, are held separately in
   * commerce_product_entities.
   */
  private String commerce_product;                      // 产品id
  private String line_item_title;
  private String commerce_unit_price_formatted;      //格式化的单价
  private String commerce_total_formatted;           //格式化的总价
  /**
   * The setter keeps the given list reference, so the caller and this object share one list.
   */
  private List<ProductEntity> commerce_product_entities;
  /**
   * Starts false on each new instance and changes only through setIsSelectedOnUI.
   */
  private boolean isSelectedOnUI;

  public String getLine_item_id() {
    return line_item_id;
  }

  public void setLine_item_id(String line_item_id) {
    this.line_item_id = line_item_id;
  }

  public String getOrder_id() {
    return order_id;
  }

  public void setOrder_id(String order_id) {
    this.order_id = order_id;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getLine_item_label() {
    return line_item_label;
  }

  public void setLine_item_label(String line_item_label) {
    this.line_item_label = line_item_label;
  }

  public float getQuantity() {
    return quantity;
  }

  public void setQuantity(float quantity) {
    this.quantity = quantity;
  }

  public long getCreated() {
    return created;
  }

  public void setCreated(long created) {
    this.created = created;
  }

  public long getChanged() {
    return changed;
  }

  public void setChanged(long changed) {
    this.changed = changed;
  }

  public CommerceOrderPrice getCommerce_unit_price() {
    return commerce_unit_price;
  }

  public void setCommerce_unit_price(CommerceOrderPrice commerce_unit_price) {
    this.commerce_unit_price = commerce_unit_price;
  }

  public CommerceOrderPrice getCommerce_total() {
    return commerce_total;
  }

  public void setCommerce_total(CommerceOrderPrice commerce_total) {
    this.commerce_total = commerce_total;
  }

  public String getCommerce_product() {
    return commerce_product;
  }

  public void setCommerce_product(String commerce_product) {
    this.commerce_product = commerce_product;
  }

  public String getLine_item_title() {
    return line_item_title;
  }

  public void setLine_item_title(String line_item_title) {
    this.line_item_title = line_item_title;
  }

  public String getCommerce_unit_price_formatted() {
    return commerce_unit_price_formatted;
  }

  public void setCommerce_unit_price_formatted(String commerce_unit_price_formatted) {
    this.commerce_unit_price_formatted = commerce_unit_price_formatted;
  }

  public String getCommerce_total_formatted() {
    return commerce_total_formatted;
  }

  public void setCommerce_total_formatted(String commerce_total_formatted) {
    this.commerce_total_formatted = commerce_total_formatted;
  }

  public List<ProductEntity> getCommerce_product_entities() {
    return commerce_product_entities;
  }

  public void setCommerce_product_entities(List<ProductEntity> commerce_product_entities) {
    this.commerce_product_entities = commerce_product_entities;
  }

  public boolean isSelectedOnUI() {
    return isSelectedOnUI;
  }

  public void setIsSelectedOnUI(boolean isSelectedOnUI) {
    this.isSelectedOnUI = isSelectedOnUI;
  }
}
