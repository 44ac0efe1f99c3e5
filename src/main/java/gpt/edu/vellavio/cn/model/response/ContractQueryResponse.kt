package gpt.edu.vellavio.cn.model.response

/**
 * The contract query answer (client/token/contract/check): the contract, whose status is "signed"
 * once signed.
 */
data class ContractQueryResponse(val contract: Contract? = null) {
    data class Contract(val status: String? = null)
}
