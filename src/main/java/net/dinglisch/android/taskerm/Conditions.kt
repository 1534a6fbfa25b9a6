package net.dinglisch.android.taskerm

open class ConditionBase(val op: Op) {
    enum class Op { Equals, Matches, MathLessThan, MathGreaterThan }
}

/** lhs op rhs, e.g. %light1 Matches 1.0,0.0 */
class Condition(op: Op, val lhs: String, val rhs: String) : ConditionBase(op)

/** Conditions and the BoolOp joining each one to the next: boolOps[i] joins i and i + 1. */
class ConditionList(conditions: List<Condition> = emptyList(), boolOps: List<BoolOp> = emptyList()) : ArrayList<Condition>(conditions) {
    enum class BoolOp { And, Or }

    private val boolOps = boolOps.toMutableList()

    fun addAll(other: ConditionList): Boolean {
        boolOps.addAll(other.boolOps)
        return super.addAll(other)
    }

    fun setBoolOp(first: Int, second: Int, boolOp: BoolOp) {
        while (boolOps.size <= first) boolOps.add(BoolOp.And)
        boolOps[first] = boolOp
    }

    fun getBoolOp(first: Int, second: Int): BoolOp = boolOps.getOrElse(first) { BoolOp.And }
}
