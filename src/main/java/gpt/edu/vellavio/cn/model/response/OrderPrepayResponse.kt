package gpt.edu.vellavio.cn.model.response

/**
 * The prepay answer of an order (client/token/pay/app): WeChat's pay parameters.
 */
typealias OrderPrepayResponse = CreditPayResponse
