package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.module.detail.repos.DetailRepo

// Supplies a fresh repository for the view model's lazy initialisation.
internal object DetailViewModelRepositoryFactory : Function0<DetailRepo> {
    /**
     * Each call returns a new DetailRepo, so instances are never shared.
     */
    override fun invoke(): DetailRepo = DetailRepo()
}
