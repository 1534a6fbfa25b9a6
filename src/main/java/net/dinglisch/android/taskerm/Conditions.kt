package net.dinglisch.android.taskerm

open class ConditionBase(val op: Op) {
    enum class Op { Equals, Matches, MathLessThan, MathGreaterThan }
}

/** lhs op rhs, e.g. %light1 Matches 1.0,0.0 */
class Condition(op: Op, val lhs: String, val rhs: String) : ConditionBase(op)

/** Conditions and the BoolOp joining each one to the next. */
class ConditionList(conditions: List<Condition> = emptyList(), boolOps: List<BoolOp> = emptyList()) : ArrayList<Condition>(conditions) {
    enum class BoolOp { And, Or }

    fun addAll(other: ConditionList): Boolean = TODO("gap")
    fun setBoolOp(first: Int, second: Int, boolOp: BoolOp): Unit = TODO("gap")
    fun getBoolOp(first: Int, second: Int): BoolOp = TODO("gap")
}
