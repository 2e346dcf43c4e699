/*
 * Supplies the two pages of a ViewPager2: position 0 builds a new SquareFragment and position 1 a
 * new ChatListFragment. Any other position throws, so getItemCount must stay in step with these
 * cases.
 */
package app.square

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SquarePagerAdapter(activity: AppCompatActivity) : FragmentStateAdapter(activity) {
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                val squareFragment = SquareFragment()
                squareFragment
            }
            1 -> {
                val chatFragment = ChatListFragment()
                chatFragment
            }
            else -> {
                throw IllegalArgumentException("Invalid position: $position")
            }
        }
    }

    override fun getItemCount(): Int {
        return 2
    }
}
