package com.example.gzj.model.entity

/**
 * The rules for earning points (sendRule) and spending them (cashRule), one line each.
 */
class IntegralRuleBean {
    var sendRule: List<String> = ArrayList()
    var cashRule: List<String> = ArrayList()
}
