/*
 * MapStruct contract for converting between the Functionary entity and FunctionaryDto. INSTANCE is
 * resolved by Mappers.getMapper, which loads the class named FunctionaryMapperImpl.
 */
package ci.gouv.dgbf.system.functionary.server.impl.business;

import ci.gouv.dgbf.system.functionary.server.api.FunctionaryDto;
import ci.gouv.dgbf.system.functionary.server.impl.persistence.Functionary;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface FunctionaryMapper {

	FunctionaryMapper INSTANCE = Mappers.getMapper(FunctionaryMapper.class);
    
    FunctionaryDto mapToDto(Functionary functionary);

    Functionary mapFromDto(FunctionaryDto dto);
}
