package com.zoho.livechat.android.models

/** The pre-chat form: the fields the server asks for and the departments a visitor can start a chat in. */
class SalesIQFormMessage(val fields: List<Field> = emptyList(), val departments: List<Department> = emptyList()) {
    /**
     * Every parameter has a default, so Kotlin gives these classes the no-arg constructor Gson
     * uses.
     */
    class Field(val name: String? = null, val required: Boolean = false)

    class Department(val id: String? = null, val name: String? = null)
}
