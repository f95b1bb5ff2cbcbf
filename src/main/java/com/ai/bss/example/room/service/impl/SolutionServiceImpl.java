/*
 * Implements Solution persistence on top of SolutionRepository: save, update, delete, lookup by
 * id, and a filtered, paged listing. Save and update both pass the entity straight to the
 * repository, so they differ only in the id check that update adds. The paged query builds a JPA
 * Specification from the non-empty fields of a probe object and writes the total match count back
 * into the caller's PageInfo.
 */
package com.ai.bss.example.room.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.example.room.dao.SolutionRepository;
import com.ai.bss.example.room.dto.Solution;
import com.ai.bss.example.room.service.SolutionService;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class SolutionServiceImpl implements SolutionService {

    private static final Logger log = LoggerFactory.getLogger(SolutionServiceImpl.class);

    @Autowired
    SolutionRepository solutionRepository;

    @Override
    @Transactional
    public Solution saveSolution(Solution solution) {
        return solutionRepository.save(solution);
    }

    @Override
    @Transactional
    public Solution updateSolution(Solution solution) {
        // Without an id, save would insert a new row instead of updating one, so a missing id is
        // rejected with error code 10013.
        if (solution.getSolutionId()==null) {
            throw new BaseException(
                    "10013",
                    ExceptionMsgConsts.paramNotNull("方案ID"));
        }
        return solutionRepository.save(solution);
    }

    @Override
    @Transactional(rollbackOn = Exception.class)
    public void deleteSolution(Solution solution) {
        if(solution == null){
            throw new BaseException("10013","参数不能为空！");
        }
        Long solutionId = solution.getSolutionId();
        // A solution with no id is ignored: no error is raised and nothing is deleted.
        if(solutionId!=null){
            solutionRepository.deleteById(solutionId);
        }
    }

    @Override
    @Transactional(rollbackOn = Exception.class)
    public Solution findSolution(Long solutionId) {
        Optional<Solution> optional = solutionRepository.findById(solutionId);
        if (optional.isPresent()) {
            return optional.get();
        }
        // Returns null rather than throwing when no row has this id, so callers must check the
        // result.
        return null;
    }

    @Override
    @Transactional(rollbackOn = Exception.class)
    public List<Solution> findSolutionListForPage(Solution solution,PageInfo page) {
        Specification<Solution> specification = new Specification<Solution>() {
            /**
             * @param root 根对象 也就是要把条件封装到哪个对象中。
             * @param query  封装的都是查询关键字
             * @param criteriaBuilder: 用来封装条件对象的。
             */

            @Override
            public Predicate toPredicate(Root<Solution> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<>();
                // Each filter is added only when its field is non-empty; the name matches as a
                // substring, e.g. "park" becomes LIKE '%park%'.
                if (solution != null && !StringUtils.isEmpty(solution.getSolutionName())) {
                    list.add(criteriaBuilder.like(root.get("solutionName"), "%" + solution.getSolutionName() + "%"));
                }
                if (solution != null && !StringUtils.isEmpty(solution.getSolutionType())) {
                    list.add(criteriaBuilder.equal(root.get("solutionType"), solution.getSolutionType()));
                }
                if (solution != null && !StringUtils.isEmpty(solution.getSolutionStatus())) {
                    list.add(criteriaBuilder.equal(root.get("solutionStatus"), solution.getSolutionStatus()));
                }
                Predicate[] p = new Predicate[list.size()];
                // With no filters the conjunction is empty, which CriteriaBuilder treats as true,
                // so every row matches.
                return criteriaBuilder.and(list.toArray(p));
            }
        };
        // Spring Data page numbers start at zero, so a PageInfo page number of 0 requests the
        // first page.
        Pageable pageable = new PageRequest(page.getPageNumber(), page.getPageSize());
        Page<Solution> solutionPage = solutionRepository.findAll(specification,pageable);
        // Writes the overall match count into the caller's PageInfo as a side effect, while only
        // the current page's rows are returned.
        page.setTotalNumber(solutionPage.getTotalElements());
        return solutionPage.getContent();
    }


}
