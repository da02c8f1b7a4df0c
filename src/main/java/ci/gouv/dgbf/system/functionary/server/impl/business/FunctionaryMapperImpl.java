/*
 * Copies the identifier, employee identifier and nested audit between Functionary and
 * FunctionaryDto. Each conversion builds new objects and copies field values by reference. A null
 * input gives a null output at both the top and the audit level. It exists both as a CDI bean and
 * as FunctionaryMapper.INSTANCE.
 */
package ci.gouv.dgbf.system.functionary.server.impl.business;

import ci.gouv.dgbf.extension.server.persistence.entity.embeddable.Audit;
import ci.gouv.dgbf.extension.server.service.api.entity.AuditDto;
import ci.gouv.dgbf.system.functionary.server.api.FunctionaryDto;
import ci.gouv.dgbf.system.functionary.server.impl.persistence.Functionary;

import jakarta.enterprise.context.ApplicationScoped;

@ApplicationScoped
public class FunctionaryMapperImpl implements FunctionaryMapper {

    @Override
    public FunctionaryDto mapToDto(Functionary functionary) {
        if ( functionary == null ) {
            return null;
        }

        FunctionaryDto functionaryDto = new FunctionaryDto();

        // The audit goes through the helper, so an entity without an audit gives a DTO whose audit
        // is null and does not throw.
        functionaryDto.setAudit( auditToAuditDto( functionary.getAudit() ) );
        functionaryDto.setIdentifier( functionary.getIdentifier() );
        functionaryDto.setEmployeeIdentifier( functionary.getEmployeeIdentifier() );

        return functionaryDto;
    }

    @Override
    public Functionary mapFromDto(FunctionaryDto dto) {
        if ( dto == null ) {
            return null;
        }
        
        // Only these three properties are carried over, and the audit is rebuilt as a new
        // embeddable.
        Functionary functionary = new Functionary();
        functionary.setIdentifier( dto.getIdentifier() );
        functionary.setAudit( auditDtoToAudit( dto.getAudit() ) );
        functionary.setEmployeeIdentifier( dto.getEmployeeIdentifier() );
        return functionary;
    }

    protected AuditDto auditToAuditDto(Audit audit) {
        if ( audit == null ) {
            return null;
        }

        // The same four audit fields are copied in both directions, so a round trip keeps
        // identifier, functionality, who and session.
        AuditDto auditDto = new AuditDto();

        auditDto.setIdentifier( audit.getIdentifier() );
        auditDto.setFunctionality( audit.getFunctionality() );
        auditDto.setWho( audit.getWho() );
        auditDto.setSession( audit.getSession() );

        return auditDto;
    }

    protected Audit auditDtoToAudit(AuditDto auditDto) {
        if ( auditDto == null ) {
            return null;
        }

        Audit audit = new Audit();

        audit.setIdentifier( auditDto.getIdentifier() );
        audit.setFunctionality( auditDto.getFunctionality() );
        audit.setWho( auditDto.getWho() );
        audit.setSession( auditDto.getSession() );

        return audit;
    }
}
