/*
 * Runs the save and read paths of two business classes for organization 1 as user 1. Each value
 * object is filled and saved, then every row fetchAll returns for that organization is printed.
 * Nothing is deleted afterwards, so rows from earlier runs are printed too.
 */
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.business.Organization;
import com.evravan.core.business.Responsibility;
import com.evravan.core.vo.OrganizationVO;
import com.evravan.core.vo.ResponsibilityVO;

/**
 * Saves two organizations and a responsibility through the business classes, then prints what
 * fetchAll returns. Names carry the run's time, so the example can be run again.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Milliseconds since the epoch, so two runs in the same millisecond would give the same
		// names.
		long run = System.currentTimeMillis();
		Organization organization = new Organization();
		for (String name : new String[] { "North " + run, "South " + run }) {
			OrganizationVO organizationVO = new OrganizationVO();
			organizationVO.setOrganizationName(name);
			organizationVO.setOrgId(1);
			organizationVO.setLoggedUserId(1);
			organization.save(organizationVO);
		}
		Responsibility responsibility = new Responsibility();
		// Defaults are filled in first so that the name, organization and user set next win over
		// anything setDefaultValues puts in those fields.
		ResponsibilityVO responsibilityVO = responsibility.setDefaultValues(new ResponsibilityVO());
		responsibilityVO.setResponsibilityName("Reviewer " + run);
		responsibilityVO.setOrgId(1);
		responsibilityVO.setLoggedUserId(1);
		responsibility.save(responsibilityVO);

		for (AppVO vo : organization.fetchAll(1)) {
			OrganizationVO saved = (OrganizationVO) vo;
			System.out.println("organization " + saved.getOrganizationId() + ": " + saved.getOrganizationName());
		}
		for (AppVO vo : responsibility.fetchAll(1)) {
			ResponsibilityVO saved = (ResponsibilityVO) vo;
			System.out.println("responsibility " + saved.getResponsibilityId() + ": " + saved.getResponsibilityName()
					+ " (active " + saved.getIsActive() + ")");
		}
		System.exit(0);
	}
}
