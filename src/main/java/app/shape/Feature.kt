/*
 * Models a shape outline as features that each own a list of Cubics. A Corner also carries packed
 * vertex and center points and a convexity flag, while an Edge carries only its curves.
 * Transforming a feature runs each cubic, and any points, through the same Transformation, then
 * returns a new feature of the same kind built from new lists.
 */
package app.shape

import util.sparse.SparseFormat

abstract class Feature(val cubics: List<Cubic>) {
    abstract fun transform(transformation: Transformation): Feature

    class Corner(cubics: List<Cubic>, private val vertex: Long, private val center: Long, private val convex: Boolean) : Feature(cubics) {
        val isConvex: Boolean
            get() = convex

        override fun transform(f: Transformation): Feature {
            val list2 = buildList {
                for (i in cubics.indices) {
                    add(cubics[i].transform(f))
                }
            }
            val vertex = PackedPoints.transform(vertex, f)
            val center = PackedPoints.transform(center, f)
            // The convex flag is carried over as is; only the cubics and the two points pass
            // through f.
            val convex = this.convex
            return Corner(list2, vertex, center, convex)
        }

        override fun toString(): String {
            return "Corner: vertex=" + SparseFormat.format(vertex) + ", center=" + SparseFormat.format(center) + ", convex=" + convex
        }
    }

    class Edge(cubics: List<Cubic>) : Feature(cubics) {
        override fun transform(f: Transformation): Edge {
            val list2 = buildList {
                for (i in cubics.indices) {
                    add(cubics[i].transform(f))
                }
            }
            return Edge(list2)
        }

        override fun toString(): String {
            return "Edge"
        }
    }
}
