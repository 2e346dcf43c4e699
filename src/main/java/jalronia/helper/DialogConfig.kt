/*
 * Holds one dialog script as parsed JSON in shared singleton state. It exposes the script's text
 * fields, the confirm step's greeting and options, the question list and the review entries as
 * typed objects. loadJson must run before any getter, because the lateinit fields throw until they
 * are set. Every getter reads the stored JSONObject again, so each call builds fresh option and
 * question objects.
 */
package jalronia.helper

import org.json.JSONArray
import org.json.JSONObject
import collections.CollectionUtils

object DialogConfig {

    private lateinit var originJson: String
    /**
     * Replaced as a whole by each loadJson call, so readers see whichever script was loaded last.
     */
    private lateinit var jsonObject: JSONObject

    /**
     * All four values are always passed to the constructor, so a missing index becomes optInt's 0,
     * not the constructor default of -1. An array entry that is not an object makes getJSONObject
     * throw.
     */
    private fun parseOptions(array: JSONArray): List<ChoiceOption> {
        val options = ArrayList<ChoiceOption>()
        for (i in 0 until array.length()) {
            val optionObj = array.getJSONObject(i)

            val option = ChoiceOption(
                optionObj.optInt("index"),
                optionObj.optString("content"),
                optionObj.optString("review"),
                optionObj.optInt("score")
            )
            options.add(option)
        }
        return options
    }

    fun getAnswerFailed(): String {
        return jsonObject.optString("answerFailed")
    }

    fun loadJson(json: String) {
        originJson = json
        // Parsing happens here, so malformed JSON throws JSONException after originJson already
        // holds the new text, while jsonObject still holds the previous script.
        jsonObject = JSONObject(originJson)
    }

    fun getBackground(): String {
        return jsonObject.optString("background")
    }

    fun getBye(): String {
        return jsonObject.optString("bye")
    }

    fun getGreeting(): String {
        // Uses getJSONObject, so a script without a confirm object throws rather than falling back
        // the way the top-level optString getters do.
        return jsonObject.getJSONObject("confirm").optString("greeting")
    }

    fun getOptions(): List<ChoiceOption> {
        val confirm = jsonObject.getJSONObject("confirm")
        val optionsArray = confirm.getJSONArray("options")
        return parseOptions(optionsArray)
    }

    fun formatOptions(): String {
        val sb = StringBuilder()
        val options = getOptions()
        for (option in options) {
            sb.append(option.getIndex())
            sb.append(".")
            sb.append(option.getContent())
            sb.append("\n")
        }
        // Only the trailing newline is dropped, so options 1 and 2 render as "1.Yes" and "2.No" on
        // two lines; an empty options array gives an empty result.
        return sb.removeSuffix("\n").toString()
    }

    fun getQuestions(): List<Question> {
        val questions = jsonObject.getJSONArray("questions")
        val result = ArrayList<Question>()
        for (i in 0 until questions.length()) {
            val questionObj = questions.getJSONObject(i)
            val options = parseOptions(questionObj.getJSONArray("options"))
            val question = questionObj.optString("question")
            result.add(Question(question, options))
        }
        return result
    }

    fun getRemain(): String {
        return jsonObject.optString("remain")
    }

    fun getRemainFailed(): String {
        return jsonObject.optString("remainFailed")
    }

    fun getReview(): List<ChoiceOption> {
        // CollectionUtils.sorted receives options whose natural order, from compareTo, depends on
        // score alone.
        return CollectionUtils.sorted(parseOptions(jsonObject.getJSONArray("review")))
    }

    class ChoiceOption(
        private val index: Int = -1,
        private val content: String = "",
        private val review: String = "",
        private val score: Int = -1
    ) : Comparable<ChoiceOption> {
        override fun compareTo(other: ChoiceOption): Int {
            // Compares score only, so two options with different content but the same score
            // compare as 0 even though equals reports them unequal.
            return score.compareTo(other.score)
        }

        fun getContent(): String {
            return content
        }

        fun getIndex(): Int {
            return index
        }

        fun getReview(): String {
            return review
        }

        fun getScore(): Int {
            return score
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ChoiceOption) {
                return false
            }
            if (index != other.index) {
                return false
            }
            if (content != other.content) {
                return false
            }
            if (review != other.review) {
                return false
            }
            if (score != other.score) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // Mixes the same four fields that equals checks, so equal options produce equal
            // hashes.
            var result = index
            result = 31 * result + content.hashCode()
            result = 31 * result + review.hashCode()
            result = 31 * result + score
            return result
        }

        override fun toString(): String {
            val sb = StringBuilder()
            sb.append(index)
            sb.append(".")
            sb.append(content)
            sb.append("\n")
            // Appending and then stripping the newline yields just "index.content", for example
            // "3.Later"; review and score are left out.
            return sb.removeSuffix("\n").toString()
        }
    }

    class Question(
        private val question: String,
        private val options: List<ChoiceOption>
    ) {
        fun getOptions(): List<ChoiceOption> {
            return options
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Question) {
                return false
            }
            // Question text must match, and the option lists must match element by element under
            // ChoiceOption.equals.
            if (question != other.question) {
                return false
            }
            if (options != other.options) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            var result = question.hashCode()
            result = 31 * result + options.hashCode()
            return result
        }

        override fun toString(): String {
            val sb = StringBuilder()
            sb.append(question)
            sb.append("\n")
            val iterator = options.iterator()
            while (iterator.hasNext()) {
                val option = iterator.next()
                sb.append(option.getIndex())
                sb.append(".")
                sb.append(option.getContent())
                sb.append("\n")
            }
            // The result is the question line, then one "index.content" line per option, with no
            // trailing newline.
            return sb.removeSuffix("\n").toString()
        }
    }
}
