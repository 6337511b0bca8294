package cn.pritenia.Meiye.model.internet.bean;

import cn.pritenia.Meiye.entity.BaseEntity;

/**
 * Base of response beans (the bound of HttpClient's type parameter).
 */
public class StatusInfo extends BaseEntity {
}
