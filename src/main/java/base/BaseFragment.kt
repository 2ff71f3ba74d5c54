package base

import home.HomeFragment

abstract class BaseFragment : HomeFragment()
