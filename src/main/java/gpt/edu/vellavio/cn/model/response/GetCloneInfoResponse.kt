/*
 * Groups the user, public and combined CloneItem lists with a Conf, each of them nullable.
 */
package gpt.edu.vellavio.cn.model.response

data class GetCloneInfoResponse(
    val user_clone_list: List<CloneItem>?,
    val public_clone_list: List<CloneItem>?,
    val all_clone_list: List<CloneItem>?,
    val conf: Conf?
)
